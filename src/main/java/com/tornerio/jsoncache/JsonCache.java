/*
 * Caches JSON text in files and parses it back into lists of string maps through JsonParser. With
 * an SD card present, files live under the external root in a folder named after the session's
 * userCustomerName; otherwise they go into the app-private "json" directory, which has no per-user
 * folder. A read finds a write only when the storage state and the logged-in user match at both
 * times. Every exception is printed and swallowed rather than thrown.
 */
package com.tornerio.jsoncache;

import android.content.Context;

import com.tornerio.utils.JsonParser;
import com.tornerio.utils.UserSession;
import com.galvanix.ichat.app.MChatApplication;
import com.galvanix.ichat.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonCache {
	/**
	 * Resolved once when the class loads, via Context.getDir, which creates the directory if
	 * needed, so the application instance must already exist by then.
	 */
	public static File cacheDir = MChatApplication.getInstance().getDir("json",
			Context.MODE_PRIVATE);

	/**
	 * Returns null when the file is missing or reading fails; names containing "province.json" are
	 * parsed with parseProvinces, all others with parseJsonNodes.
	 */
	public static ArrayList<Map<String, String>> readJson(String name) {
		ArrayList<Map<String, String>> nodes = null;
		InputStream inStream = null;
		JsonParser parser = null;
		try {
			// 判断sd卡存在
			if (FileUtil.hasSDCard()) {
				// 获取json文件路径
				String root = FileUtil.getRootFilePath() +
						"com.geniuseoe2012/json/"
						+ UserSession.getInstance().userCustomerName;
				String pathname1 = "/" + name;
				File file = new File(root + pathname1);
				
				if (!file.exists()) {
					return null;
				}
				parser = JsonParser.getInstance();
				inStream = new FileInputStream(file);
				// contains also matches names such as "old_province.json".
				if (pathname1.contains("province.json"))
					nodes = parser.parseProvinces(inStream);
				else
					nodes = parser.parseJsonNodes(inStream);
			} else {
				String pathname = cacheDir + "/" + name;
				File file = new File(pathname);
				if (!file.exists()) {
					return null;
				}
				parser = JsonParser.getInstance();
				inStream = new FileInputStream(file);
				if (name.contains("province.json"))
					nodes = parser.parseProvinces(inStream);
				else
					nodes = parser.parseJsonNodes(inStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block closes the stream even when parsing throws.
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return nodes;
	}

	public static void writeJson(String json, String name) {
		OutputStreamWriter os = null;
		try {
			if (FileUtil.hasSDCard()) {
				// sd卡json文件路径
				String root = FileUtil.getRootFilePath() +
						"com.geniuseoe2012/json/"
						+ UserSession.getInstance().userCustomerName;
				String pathname1 = "/" + name;
				File parentFile = new File(root);
				if (!parentFile.exists()) {
					parentFile.mkdirs();
				}
				// FileOutputStream truncates an existing file, so each call replaces the whole
				// cached text, written as UTF-8.
				os = new OutputStreamWriter(new FileOutputStream(root + pathname1),"UTF-8");
				os.write(json);
			} else {
				// data data json文件路径
				String pathname = cacheDir + "/" + name;
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				os = new OutputStreamWriter(new FileOutputStream(pathname), "UTF-8");
				os.write(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	//数据类型为数组
	public static List<Map<String, String>> readJsonList(String name){
		// Unlike readJson, a missing file or a failed parse returns this empty list instead of
		// null.
		List<Map<String, String>> nodes = new ArrayList<Map<String,String>>();
		InputStream inStream = null;
		try {
			if(FileUtil.hasSDCard()){
				String root = FileUtil.getRootFilePath() + "com.geniuseoe2012/json/"
						+ UserSession.getInstance().userCustomerName;
				String pathname1 = "/" + name;
				File file = new File(root + pathname1 );
				if(!file.exists()){
					return nodes;
				}
				JsonParser parser =  JsonParser.getInstance();
				inStream = new FileInputStream(file);
				nodes = parser.parseJsonArray(inStream);
			}else{
				String pathname = cacheDir + "/" + name;
				File file = new File(pathname);
				if(!file.exists()){
					return nodes;
				}
				JsonParser parser =  JsonParser.getInstance();
				inStream = new FileInputStream(file);
				nodes = parser.parseJsonArray(inStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return nodes;
	}
}
