/*
 * Binds a list of BaseAppInfo entries to rows inflated from item_app, each with an icon, a name
 * label, a RoundProgressBar cover, a download button and a "new" badge. For Data entries, getView
 * loads the icon by URL with Picasso and takes the badge flag from the category's
 * SharedPreferences, keyed by app id. Cover and button then depend on isExistDevice(), downSize
 * and whether the package appears in the apk listing read at construction. LocalApp entries take
 * icon and label from the installed package. updateItem writes state and progress into the
 * matching Data entry and triggers the redraw that shows them.
 */
package com.zalrabex.kids.mode_new.tecno.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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

import java.util.Iterator;
import java.util.List;

public class ShowAppAdpter extends BaseAdapter {

    private Context mContext;

    private ViewHolder holder;

    /**
     * Apk listing for the save path, read once in the constructor; getView scans it by package
     * name to decide whether the cover shows.
     */
    private List<ApkInfo> apkInfos;
    private List<BaseAppInfo> baseAppInfoList;
    private BitmapUtils utils;
    private boolean needsIcon = false;

    /**
     * Each instance keeps the preferences of the category passed to its constructor.
     */
    public SharedPreferences judgeNewSp;
    public SharedPreferences.Editor judgeNewEditor;

    public ShowAppAdpter(Context mContext, List<BaseAppInfo> baseAppInfoList, String category) {
        super();
        this.mContext = mContext;
        this.baseAppInfoList = baseAppInfoList;
        utils = BitmapHelpUtils.getInstance();
        // The listing is taken once, so apks saved later are not reflected until a new adapter is
        // built.
        apkInfos = AppManagerUtil.getInstance().getLocalInfo(AppManagerUtil.getInstance().getSavePath());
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
        // The position is the id, so ids shift when setDatas replaces the list.
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Views are found once per inflated row and cached in a ViewHolder on the row's tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_appicon);
            holder.cover = (RoundProgressBar) convertView.findViewById(R.id.iv_cover);
            holder.btn = (ImageView) convertView.findViewById(R.id.iv_download);
            holder.text = (TextView) convertView.findViewById(R.id.iv_textview);
            holder.iv_isnew = (ImageView) convertView.findViewById(R.id.iv_isnew);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover is tagged with this entry's app id and compared with the same entry below, so
        // that check passes whenever the id is non-null.
        holder.cover.setTag(this.baseAppInfoList.get(position).getAppId());
        // Progress, button, cover and badge are reset before binding so a reused row does not
        // inherit them from the app it showed before.
        holder.cover.setProgress(0);
        holder.btn.setVisibility(View.VISIBLE);
        holder.cover.setVisibility(View.VISIBLE);
        holder.iv_isnew.setVisibility(View.GONE);

        BaseAppInfo info = this.baseAppInfoList.get(position);

        if (holder.cover.getTag() != null
                && holder.cover.getTag().equals(this.baseAppInfoList.get(position).getAppId())) {
            if (info instanceof Data) {
                Data data = (Data) info;

                // Data rows take their label from the entry; LocalApp rows take it from the
                // package's application label.
                holder.text.setText(data.getAppName());
                String url = data.getIcon();
                Picasso.with(mContext).load(url).into(holder.icon);
                //是否最新
                if (judgeNewSp.contains(data.getAppId())) {
                    // A stored true shows the badge and marks the entry new through setNew(true).
                    // A stored false, or no key, keeps the badge hidden.
                    boolean isnew = judgeNewSp.getBoolean(data.getAppId(), false);
                    if (isnew) {
                        holder.iv_isnew.setVisibility(View.VISIBLE);
                        data.setNew(true);
                    } else {
                        holder.iv_isnew.setVisibility(View.GONE);
                    }
                }

                // isExistDevice() picks the branch: entries not on the device show download
                // progress, and entries already on it hide both controls.
                if (!data.isExistDevice()) {
                    holder.cover.setProgress(data.downSize);
                    // A downSize of 100 hides cover and button; any other value is drawn on the
                    // cover with the button left visible.
                    if (data.downSize == 100) {
                        holder.btn.setVisibility(View.INVISIBLE);
                        holder.cover.setVisibility(View.INVISIBLE);
                    }
                    // show the cover when the apk is already among the local downloads
                    Iterator<ApkInfo> iterator = apkInfos.iterator();
                    ApkInfo apkInfo;
                    // The scan runs after the 100 check, so a listed package shows the cover again
                    // even at downSize 100 while the button stays hidden. For example, downSize
                    // 100 plus a match leaves a full cover with no button.
                    while (iterator.hasNext()) {
                        apkInfo = iterator.next();
                        if (apkInfo.getPackName().equals(data.getPackageName())) {
                            holder.cover.setVisibility(View.VISIBLE);
                            break;
                        }
                    }

                } else {
                    holder.btn.setVisibility(View.INVISIBLE);
                    holder.cover.setVisibility(View.INVISIBLE);
                }

            } else if (info instanceof LocalApp) {
                LocalApp app = (LocalApp) info;
                // The LocalApp icon and label both come from the installed package's application
                // info.
                PackageInfo pack = BaseApplication.getLocalInfo(app.getPackageName());
                Drawable dr = pack.applicationInfo.loadIcon(mContext.getPackageManager());
                holder.icon.setImageDrawable(dr);
                holder.text.setText(pack.applicationInfo.loadLabel(mContext.getPackageManager()));
                // State 2 keeps the button and cover shown.
                if (app.state != 2) {
                    holder.cover.setVisibility(View.INVISIBLE);
                    holder.btn.setVisibility(View.INVISIBLE);
                }
            }
        }
        return convertView;
    }

    /**
     * Per-row view cache, stored as the row view's tag.
     */
    private class ViewHolder {
        private ImageView icon;
        private RoundProgressBar cover;

        private ImageView btn;

        private TextView text;

         private ImageView iv_isnew;

    }

    public void setDatas(List<BaseAppInfo> temp) {
        // Keeps the given list reference and invalidates the data set so attached views rebuild
        // from the new entries.
        this.baseAppInfoList = temp;
        this.notifyDataSetInvalidated();
    }

    /**
     * Finds the first Data entry whose package name equals packageName, stores state and progress
     * on it, and calls notifyDataSetChanged only if one matched; non-Data entries are skipped. For
     * example, updateItem(p, s, 100) makes the next getView hide cover and button for p unless p
     * is in the apk listing. Concurrent updateItem calls run one at a time.
     */
    public synchronized void updateItem(String packageName, int state, int progress) {
        if (getCount() > 0) {
            boolean isNotifyDataSetChanged = false;
            for (BaseAppInfo temp : this.baseAppInfoList){
                Data tempApp;
                if (temp instanceof Data) {
                    tempApp = (Data) temp;
                } else {
                    continue;
                }
                if (tempApp != null && tempApp.getPackageName().equals(packageName)) {
                    tempApp.state = state;
                    tempApp.downSize = progress;
                    isNotifyDataSetChanged = true;
                    // Stopping at the first match leaves later entries with the same package
                    // unchanged.
                    break;
                }
            }
            if (isNotifyDataSetChanged) {
                this.notifyDataSetChanged();
            }
        }
    }

}
