/*
 * Binds a list of BaseAppInfo entries to rows inflated from item_cartoon. Each row has an icon, a
 * CartoonPorgress cover, a button and a "new" badge. For Data entries, getView loads the icon by
 * URL with Picasso and reads the badge flag from the category's SharedPreferences, keyed by app
 * id. It then picks cover and button visibility from whether a file named after the package exists
 * under the save path, and from downSize. LocalApp entries take their icon from the installed
 * package. updateItem writes download state and progress into the matching Data entry and triggers
 * a redraw, so the list entries are the state that getView and updateItem share.
 */
package com.zalrabex.kids.mode_new.tecno.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.zalrabex.kids.mode_new.tecno.R;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.myutils.BitmapHelpUtils;
import com.zalrabex.kids.mode_new.tecno.vo.ApkInfo;
import com.zalrabex.kids.mode_new.tecno.vo.BaseAppInfo;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.vo.LocalApp;
import com.zalrabex.kids.mode_new.tecno.widget.CartoonPorgress;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class CartoonAdapter extends BaseAdapter {

    private Context mContext;

    private BitmapUtils utils;

    private String tag = "CartoonAdapter";
    /**
     * Holder for the row most recently bound; getView reassigns it on every call, so its value
     * only matters inside that call.
     */
    private ViewItem item;
    private List<BaseAppInfo> baseAppInfoList;
    private List<ApkInfo> apkInfos;
    private boolean needsIcon = false;
    private int itemIndex = 0;
    /**
     * Save directory from AppManagerUtil.getSavePath(); getView appends a package name to it to
     * test whether that app's file exists.
     */
    private String path;

    /**
     * Each instance keeps the preferences of the category passed to its constructor.
     */
    public SharedPreferences judgeNewSp;
    public SharedPreferences.Editor judgeNewEditor;



    public CartoonAdapter(Context mContext, List<BaseAppInfo> baseAppInfoList, String category) {
        this.mContext = mContext;
        this.baseAppInfoList = baseAppInfoList;
        utils = BitmapHelpUtils.getInstance();
        // Local apk listing for the save path, read once here into apkInfos; nothing in this class
        // reads it again.
        apkInfos = AppManagerUtil.getInstance().getLocalInfo(AppManagerUtil.getInstance().getSavePath());
        needsIcon = true;
        path = AppManagerUtil.getSavePath();


        /**
         * 用于判断新
         */
        judgeNewSp = mContext.getSharedPreferences(category,Context.MODE_PRIVATE);
        judgeNewEditor = judgeNewSp.edit();
    }

    @Override
    public int getCount() {
        return this.baseAppInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.baseAppInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points at a different entry once setDatas swaps
        // the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are looked up once per inflated row and cached in a ViewItem on the row's tag,
            // so recycled rows skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cartoon, null);
            item = new ViewItem();
            item.imageapp = (ImageView) convertView.findViewById(R.id.cartoon_item_app);
            item.imagecover = (CartoonPorgress) convertView.findViewById(R.id.cartoon_item_lock);
            item.btn = (ImageView) convertView.findViewById(R.id.item_painting_btn);
            item.iv_isnew = (ImageView) convertView.findViewById(R.id.iv_isnew);
            convertView.setTag(item);
        } else {
            item = (ViewItem) convertView.getTag();
        }
        // The cover is tagged with this entry's app id, and the check below compares it with the
        // same entry's id, so the check passes whenever that id is non-null.
        item.imagecover.setTag(this.baseAppInfoList.get(position).getAppId());
        // Progress, button, cover and badge are cleared first so a recycled row never starts from
        // the previous app's state.
        item.imagecover.setProgress(0);
        item.btn.setVisibility(View.VISIBLE);
        item.imagecover.setVisibility(View.VISIBLE);
        item.iv_isnew.setVisibility(View.GONE);

        final BaseAppInfo info = this.baseAppInfoList.get(position);

        if (item.imagecover.getTag() != null
                && item.imagecover.getTag().equals(this.baseAppInfoList.get(position).getAppId())) {
            if (info instanceof Data) {

                final Data data = (Data) info;

                String url = data.getIcon();
                // Picasso fetches the icon asynchronously from the entry's URL into the reused
                // ImageView.
                Picasso.with(mContext).load(url).into(item.imageapp);

                //是否最新
                if(judgeNewSp.contains(data.getAppId())){
                    // The badge follows the stored boolean for this app id. With no key, it stays
                    // hidden from the reset above. A true value is also copied into the entry
                    // through setNew(true).
                    boolean isnew = judgeNewSp.getBoolean(data.getAppId(), false);
                    if(isnew){
                        item.iv_isnew.setVisibility(View.VISIBLE);
                        data.setNew(true);
                    }else {
                        item.iv_isnew.setVisibility(View.GONE);
                    }
                }
                Log.i(tag, "应用的包名：" + info.getPackageName() + "---" + data.getIcon());

                 // The file name is the save path with the package name appended directly, so path
                 // must end in a separator to point inside the directory.
                 File file = new File(path + info.getPackageName());
                 if (!file.exists()) {
                     item.btn.setVisibility(View.VISIBLE);
                      item.imagecover.setVisibility(View.VISIBLE);

                      // Without the file, progress from 1 to 99 is drawn on the cover (downSize 45
                      // shows 45), and exactly 100 hides cover and button. A value of 0, or any
                      // other value, leaves both visible at progress 0.
                      if (data.downSize > 0 && data.downSize < 100) {
                      item.imagecover.setVisibility(View.VISIBLE);
                      item.imagecover.setProgress(data.downSize);
                      } else if (data.downSize == 100) {
                          item.btn.setVisibility(View.INVISIBLE);
                          item.imagecover.setVisibility(View.INVISIBLE);
                      }
                 } else {
                     // An existing file hides cover and button, whatever downSize holds.
                     item.btn.setVisibility(View.INVISIBLE);
                     item.imagecover.setVisibility(View.INVISIBLE);
                 }
            } else if (info instanceof LocalApp) {
                LocalApp app = (LocalApp) info;
                // The LocalApp icon comes from the installed package's application info rather
                // than from a URL.
                PackageInfo pack = BaseApplication.getLocalInfo(app.getPackageName());
                Drawable dr = pack.applicationInfo.loadIcon(mContext.getPackageManager());
                item.imageapp.setImageDrawable(dr);
                // With state 2 the button and cover stay shown.
                if (app.state != 2) {
                    item.btn.setVisibility(View.INVISIBLE);
                    item.imagecover.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Per-row view cache, stored as the row view's tag.
     */
    private class ViewItem {

        private ImageView imageapp;


        private CartoonPorgress imagecover;

        private ImageView btn;
        private ImageView iv_isnew;

    }

    public void setDatas(List<BaseAppInfo> temp) {
        // Stores the given list reference itself, then invalidates the data set so attached views
        // rebuild from the new entries.
        this.baseAppInfoList = temp;
        this.notifyDataSetInvalidated();
    }

    /**
     * Applies a state and progress report to the first Data entry whose package name equals
     * packName, skipping all other entry types. Only a match calls notifyDataSetChanged, so
     * reports for packages not in the list cause no redraw. For example, updateItem(p, s, 60) sets
     * downSize to 60, and the next getView draws 60 on the cover if p's file is missing.
     * Concurrent updateItem calls run one at a time.
     */
    public synchronized void updateItem(String packName, int currentState, int progress) {

        if (getCount() > 0) {
            boolean isNotifyDataSetChanged = false;
            for (BaseAppInfo temp : this.baseAppInfoList) {
                Data tempApp;
                if (temp instanceof Data) {
                    tempApp = (Data) temp;
                } else {
                    continue;
                }

                if (tempApp != null && tempApp.getPackageName().equals(packName)) {
                    // 更改appState
                    tempApp.state = currentState;
                    tempApp.downSize = progress;
                    isNotifyDataSetChanged = true;
                    // Stopping at the first match leaves any later entries with the same package
                    // name unchanged.
                    break;
                }

            }
            if (isNotifyDataSetChanged) {
                this.notifyDataSetChanged();
            }
        }
    }
}
