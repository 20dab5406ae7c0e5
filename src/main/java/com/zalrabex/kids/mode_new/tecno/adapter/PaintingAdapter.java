/*
 * Binds a list of BaseAppInfo entries to rows inflated from item_painting, each with an icon, a
 * RoundProgressBar cover, a button and a "new" badge. For Data entries, getView loads the icon by
 * URL with Picasso and reads the badge from the category's SharedPreferences, keyed by app id. It
 * then sets cover progress and visibility from whether a file named after the package exists under
 * the save path, and from downSize. LocalApp entries use the installed package's icon, and their
 * state decides whether the controls stay shown. updateItem stores state and progress in the
 * matching Data entry and triggers a redraw that getView turns into the new cover value.
 */
package com.zalrabex.kids.mode_new.tecno.adapter;

import android.annotation.SuppressLint;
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
import com.zalrabex.kids.mode_new.tecno.widget.RoundProgressBar;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class PaintingAdapter extends BaseAdapter {

    private ViewItem item;

    private Context mContext;

    private BitmapUtils utils;

    private List<ApkInfo> apkInfos;
    private List<BaseAppInfo> baseAppInfoList;
    private String tag = "PaintingAdapter";
    private boolean needsIcon = false;
    /**
     * Save directory; getView appends a package name to it to look for that app's file.
     */
    private String path;

    /**
     * Each instance keeps the preferences of the category passed to its constructor.
     */
    public SharedPreferences judgeNewSp;
    public SharedPreferences.Editor judgeNewEditor;

    public PaintingAdapter(Context mContext,
                           List<BaseAppInfo> baseAppInfoList, String category) {
        super();
        this.mContext = mContext;
        this.baseAppInfoList = baseAppInfoList;
        utils = BitmapHelpUtils.getInstance();
        path = AppManagerUtil.getSavePath();
        // Local apk listing for AppManagerUtil._APP, read once into apkInfos.
        apkInfos = AppManagerUtil.getInstance().getLocalInfo(
                AppManagerUtil._APP);
        needsIcon = true;


        /**
         * 用于判断新
         */
        judgeNewSp = mContext.getSharedPreferences(category, Context.MODE_PRIVATE);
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
        // The position is used as the id, so ids are not stable across setDatas.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Each inflated row gets its views looked up once and cached in a ViewItem on the
            // row's tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_painting, null);
            item = new ViewItem();
            item.imageapp = (ImageView) convertView.findViewById(R.id.item_painting_image);
            item.imagecover = (RoundProgressBar) convertView.findViewById(R.id.item_painting_cover);
            item.imagebtn = (ImageView) convertView.findViewById(R.id.item_painting_btn);
            item.iv_isnew = (ImageView) convertView.findViewById(R.id.iv_isnew);

            convertView.setTag(item);
        } else {
            item = (ViewItem) convertView.getTag();
        }
        // The cover is tagged with this entry's app id; the check below compares it with the same
        // entry, so it passes whenever that id is non-null.
        item.imagecover.setTag(this.baseAppInfoList.get(position).getAppId());
        // Clearing progress, button, cover and badge first keeps a recycled row from showing the
        // previous app's values.
        item.imagecover.setProgress(0);
        item.imagebtn.setVisibility(View.VISIBLE);
        item.imagecover.setVisibility(View.VISIBLE);
        item.iv_isnew.setVisibility(View.GONE);
        final BaseAppInfo info = this.baseAppInfoList.get(position);
        Log.i(tag, "app包名：" + info.getPackageName());
        if (item.imagecover.getTag() != null
                && item.imagecover.getTag().equals(
                this.baseAppInfoList.get(position).getAppId())) {
            if (info instanceof Data) {
                final Data data = (Data) info;
                String url = data.getIcon();
                // The icon loads asynchronously from the entry's URL into the reused ImageView.
                Picasso.with(mContext).load(url).into(item.imageapp);
                //是否最新
                if (judgeNewSp.contains(data.getAppId())) {
                    // A stored true shows the badge and marks the entry with setNew(true). A
                    // stored false, or no key at all, leaves the badge hidden.
                    boolean isnew = judgeNewSp.getBoolean(data.getAppId(), false);
                    if (isnew) {
                        item.iv_isnew.setVisibility(View.VISIBLE);
                        data.setNew(true);
                    } else {
                        item.iv_isnew.setVisibility(View.GONE);
                    }
                }

                // The file name is formed by direct concatenation, so path needs a trailing
                // separator to address a file inside the save directory.
                File file = new File(path + info.getPackageName());
                if (!file.exists()) {
                    // Without the file, the cover always shows downSize as it is, including 0 and
                    // 100, and the button stays visible.
                    item.imagecover.setVisibility(View.VISIBLE);
                    item.imagecover.setProgress(data.downSize);
                } else {
                    // With the file present, a value from 1 to 99 keeps the cover showing it (for
                    // example 30). A value of 0, 100 or anything else hides both cover and button.
                    if (data.downSize > 0 && data.downSize < 100) {
                        item.imagecover.setVisibility(View.VISIBLE);
                        item.imagecover.setProgress(data.downSize);
                    } else {
                        item.imagebtn.setVisibility(View.INVISIBLE);
                        item.imagecover.setVisibility(View.INVISIBLE);
                    }
                }


            } else if (info instanceof LocalApp) {
                LocalApp app = (LocalApp) info;
                PackageInfo pack = BaseApplication.getLocalInfo(app.getPackageName());
                // The LocalApp icon comes from the installed package's application info.
                Drawable dr = pack.applicationInfo.loadIcon(mContext.getPackageManager());
                item.imageapp.setImageDrawable(dr);
                // For a LocalApp, any state other than 2 hides cover and button; state 2 leaves
                // them as reset above.
                if (app.state != 2) {
                    item.imagecover.setVisibility(View.INVISIBLE);
                    item.imagebtn.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Per-row view cache, kept as the row view's tag.
     */
    private class ViewItem {
        private ImageView imageapp;
        private RoundProgressBar imagecover;

        private ImageView imagebtn;
        private ImageView iv_isnew;

    }

    public void setDatas(List<BaseAppInfo> temp) {
        // Stores the given list reference and invalidates the data set so attached views rebuild
        // from it.
        this.baseAppInfoList = temp;
        this.notifyDataSetInvalidated();
    }

    /**
     * Sets state and downSize on the first Data entry whose package name equals packName; other
     * entry types are skipped. notifyDataSetChanged runs only when an entry matched. For example,
     * updateItem(p, s, 40) makes the next getView show 40 on the cover. Concurrent updateItem
     * calls run one at a time.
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
                    // Only the first match is updated; later entries with the same package keep
                    // their old values.
                    break;
                }

            }
            if (isNotifyDataSetChanged) {
                this.notifyDataSetChanged();
            }
        }
    }
}
