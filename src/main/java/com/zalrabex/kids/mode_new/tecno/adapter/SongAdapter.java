/*
 * Renders one list row per Data entry, showing a shortened song name, a duration built from the
 * entry's version code, and either a download indicator or a play/unplay background. Whether a row
 * counts as downloaded depends only on whether the save path plus the entry's package name exists
 * as a file. Per-app "new" badges come from the SharedPreferences file named after the category
 * passed to the constructor. Download code calls updateItem to push state and progress, and
 * setClickItem marks the playing row; both take effect on the next redraw.
 */
package com.zalrabex.kids.mode_new.tecno.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrabex.kids.mode_new.tecno.R;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.DeleteFileUtil;
import com.zalrabex.kids.mode_new.tecno.vo.BaseAppInfo;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.widget.SongProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SongAdapter extends BaseAdapter {
	Context mContext ;
	private List<Data> dataList ;
	private List<String> songNames;
	private List<String> songTimes;
	private String tag = "SongAdapter";
	/**
	 * Index of the row drawn with the playing background. It starts at 0, so the first row is
	 * highlighted if its file exists, even before setClickItem is called.
	 */
	private int mPosition = 0;
	private ListView listView;
	private	String time;
	private String[] songName;
	public String songSaveUri;
	private File[] songFile;
	private String path;
	
	private int selectItem;  
	private List<BaseAppInfo> baseAppInfo;
	/**
	 * Each instance keeps the preferences of its own category.
	 */
	public SharedPreferences judgeNewSp;
	public SharedPreferences.Editor judgeNewEditor;
	
	/**
	 * getView reads songNames with the same position as dataList, so songNames must hold at least
	 * dataList.size() entries. The save path and its file listing are read once, here.
	 */
	public SongAdapter(Context context,List<Data> dataList,List<String> songNames,ListView listView,String category){
		this.mContext = context;
		this.dataList = dataList;
		this.songNames = songNames;
		this.listView = listView;
		judgeNewSp = mContext.getSharedPreferences(category, Context.MODE_PRIVATE);
		judgeNewEditor = judgeNewSp.edit();
		songSaveUri = AppManagerUtil.getSavePath();
		songFile = DeleteFileUtil.getFiles(songSaveUri);
	    Log.i(tag, "songSaveUri:" + songSaveUri);
	    
		
		// This is a snapshot of the version codes at construction time; setDatas does not rebuild
		// it.
		songTimes = new ArrayList<String>();
		for(int i=0;i<dataList.size();i++){
			songTimes.add(dataList.get(i).getVersionCode());
		}
		
	}
	public void setClickItem(int nPos) {
		mPosition = nPos;
	}
	
	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_song3, null);
			holder = new ViewHolder();
			holder.tv_songname = (TextView)convertView.findViewById(R.id.tv_songname);
			holder.tv_songtime = (TextView)convertView.findViewById(R.id.tv_songtime);
			holder.rl_song_back = (RelativeLayout)convertView.findViewById(R.id.ll_song_back);
			holder.pb_itemprogress = (SongProgressBar)convertView.findViewById(R.id.pb_itemprogress);
			holder.item_painting_btn = (ImageView)convertView.findViewById(R.id.item_painting_btn);
			holder.iv_isnew = (ImageView)convertView.findViewById(R.id.iv_isnew);
			
			convertView.setTag(holder);
		}
		else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		String songname = songNames.get(position);
		// Keeps only the text after the last '/'. With no slash, lastIndexOf gives -1, so the
		// whole string is kept.
		songname = songname.substring(songname.lastIndexOf("/")+1);
		// Chinese names over 10 characters keep their first 9 plus "...", so a 12-character name
		// shows 9 characters and the dots. Other languages cut names over 17 characters to 16 plus
		// "...".
		if (BaseApplication.getLanguageType() == Constants.LANGUAGE_ZH) {
			if (songname.length() > 10)
				songname = songname.substring(0, 9) + "...";
		} else {

			if (songname.length() > 17) {
				songname = songname.substring(0, 16) + "...";
			}
		}
		String sourceString = dataList.get(position).getVersionCode();
		// Parts become seconds, minutes'seconds", or hours°minutes'seconds". For example "3:25"
		// gives 3'25" and "1:02:03" gives 1°02'03". An empty version code splits to one empty part
		// and shows nothing.
		final String timeParts[] = sourceString.split(":"); 
	
		// Java's split drops trailing empty strings, so an input made only of colons, such as ":",
		// yields no parts.
		if(timeParts.length==0){
			time="";
		}else if(timeParts.length==1){
			if(!timeParts[0].equals("")){
				time = timeParts[0]+"\"";
			}else {
				time="";
			}

		}
		else if(timeParts.length==2){
			String minutes = timeParts[0]+"'";
			String seconds = timeParts[1]+"\"";
			time = minutes + seconds;

		}
		else{
			String hours = timeParts[0] + "°";
			String minutes = timeParts[1] + "'";
			String seconds = timeParts[2] + "\"";
			time = hours+minutes+seconds;	
		}
        holder.pb_itemprogress.setTag(dataList.get(position).getAppId());
        // Rows are recycled, so progress, badge and background are reset before this row's state
        // is applied.
        holder.pb_itemprogress.setProgress(0);//设置进度为0
        holder.iv_isnew.setVisibility(View.GONE);
        holder.rl_song_back.setBackgroundResource(R.drawable.unplay);
		holder.tv_songname.setText(songname);
		holder.tv_songtime.setText(time);
		Data info = dataList.get(position);
		// The package name is appended straight to the save path string with no separator added,
		// so the path must already end in one for the file to sit inside that folder.
		File file = new File(songSaveUri+dataList.get(position).getPackageName());
 		Log.i("name", info.getAppName());
		if(holder.pb_itemprogress.getTag()!=null && holder.pb_itemprogress.getTag().equals(dataList.get(position).getAppId())) {
		// The badge changes only when the app id has a stored flag. Without one, the badge stays
		// hidden from the reset above. A stored true also marks the Data item as new, and nothing
		// here clears that mark.
		if(judgeNewSp.contains(info.getAppId()) ){
					boolean isnew = judgeNewSp.getBoolean(info.getAppId(), false);
					if(isnew){
						holder.iv_isnew.setVisibility(View.VISIBLE);
						info.setNew(true);
					}else {
						holder.iv_isnew.setVisibility(View.GONE);
					}
				}
		// A missing file shows the download icon and progress bar. Progress is applied only for
		// values 1 to 99, so 45 shows 45, while 0 or 100 leave the bar at the reset value of 0.
		if(!file.exists()){
			holder.item_painting_btn.setVisibility(View.VISIBLE);//未下移uri显示下载图标
			holder.pb_itemprogress.setVisibility(View.VISIBLE);
			if(info.downSize>0&&info.downSize<100)
				    holder.pb_itemprogress.setProgress(info.downSize);
			
		}else{
			holder.item_painting_btn.setVisibility(View.INVISIBLE);
			holder.pb_itemprogress.setVisibility(View.INVISIBLE);
			// A downloaded row gets the playing background only when it matches the position set
			// through setClickItem.
			if(position == mPosition) {
				holder.rl_song_back.setBackgroundResource(R.drawable.playing);
			}
			else {
				holder.rl_song_back.setBackgroundResource(R.drawable.unplay);
			}
		 }
		}
		return convertView;
	}
	private class ViewHolder{
		TextView tv_songname;
		TextView tv_songtime;
		RelativeLayout rl_song_back;
		SongProgressBar pb_itemprogress;
		ImageView item_painting_btn;
		ImageView iv_isnew;
	}
	/**
	 * Only dataList is replaced. songNames stays the same and must still cover the new list's
	 * size.
	 */
	public void setDatas(List<Data> baseAppInfoList) {
       this.dataList = baseAppInfoList;
       notifyDataSetInvalidated();
   }
	
	/**
	 * Updates only the first non-null item whose package name matches, and redraws only when a
	 * match was found. A list with no match, or an empty list, triggers no refresh.
	 */
	public synchronized void updateItem(String packageName,int state, int progress) {
	        if (this.getCount() <= 0) {
	            return;
	        }
	        boolean isNotifyDataSetChanged = false;
	        for (Data item : dataList) {
	            if (item != null && item.getPackageName().equals(packageName)) {
	                item.state = state;
	                item.downSize = progress;
	                isNotifyDataSetChanged = true;
	                break;
	            }
	        }

	        if (isNotifyDataSetChanged) {
	            notifyDataSetChanged();
	        }
	}
}
