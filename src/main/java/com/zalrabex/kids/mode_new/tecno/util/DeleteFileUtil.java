/*
 * Lists a directory's direct children and deletes either all of them or those with a given path
 * suffix.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteFileUtil {
	
	public static File[] getFiles(String dir) {
		File file=new File(dir);
		File[] childs = file.listFiles();
		return childs;
	}
	/**
	 * False for an empty or unreadable directory, or if any single delete fails, such as a
	 * non-empty subfolder; the remaining files are still attempted.
	 */
	public static boolean deleteAllFiles(String dir) {
		File[] childs=getFiles(dir);
		boolean success=true;
		if (childs!=null&&childs.length!=0) {
			for(int i=0;i<childs.length;i++){
				if(!childs[i].toString().equals("")){
					success&=childs[i].delete();
				}
			}
		}else{
			success=false;
		}		
		return success;
	}
	/**
	 * Null, not an empty list, when the directory lists nothing; otherwise it holds only names
	 * actually deleted, matched by suffix on the full path.
	 */
	public static List<String> deleteFiles(String dir,String houzhui){
		File[] files=getFiles(dir);
		List<String> fileNames=null;
		if(files!=null&&files.length!=0){
			fileNames=new ArrayList<String>();
			for(int i=0;i<files.length;i++){
				if(files[i].toString().endsWith(houzhui)){
					boolean flag=files[i].delete();
					if(flag){
						fileNames.add(files[i].getName());
					}
				}
			}
		}			
		return fileNames;
	}

}
