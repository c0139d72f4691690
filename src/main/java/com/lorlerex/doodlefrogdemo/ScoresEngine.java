package com.lorlerex.doodlefrogdemo;

import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the game's score server. Answers are plain text, one row a line, URL-encoded fields
 * split by a tab. Every call returns null (or -1) when the server can't be had.
 */
public class ScoresEngine {

	/**
	 * The score server's address.
	 */
	public static String serverUrl = "http://localhost:8080/";

	/**
	 * The leaderboard, best first, each row {rank, score}.
	 */
	public static int[][] getGameScores(){
		String[][] rows = request("game", null);
		if(rows == null)
			return null;
		try {
			int[][] scores = new int[rows.length][2];
			for (int i = 0; i < rows.length; i++) {
				scores[i][0] = Integer.parseInt(rows[i][0]);
				scores[i][1] = Integer.parseInt(rows[i][1]);
			}
			return scores;
		} catch(RuntimeException e) {
			return null;
		}
	}

	/**
	 * The scores table, best first, each row {name, score, rank}; the server marks the names of
	 * this device's entries with the "$%^^" prefix.
	 */
	public static String[][] getScores(String deviceId){
		return request("scores?device=" + encode(deviceId), null);
	}

	/**
	 * Returns the rank of the new entry, or -1 when it could not be stored.
	 */
	public static int submitScore(String deviceId, String name, String score){
		String[][] rows = request("submit", "device=" + encode(deviceId) + "&name=" + encode(name) + "&score=" + encode(score));
		try {
			return Integer.parseInt(rows[0][0]);
		} catch(RuntimeException e) {
			return -1;
		}
	}

	private static String encode(String value){
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch(IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * GET of path, or a POST of form when there is one.
	 */
	private static String[][] request(String path, String form){
		// EndGame asks on its main thread and waits for the answer.
		StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			if(form != null){
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = connection.getOutputStream()) {
					out.write(form.getBytes("UTF-8"));
				}
			}
			if(connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;

			List<String[]> rows = new ArrayList<String[]>();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			for (String line; (line = in.readLine()) != null; ) {
				String[] fields = line.split("\t");
				for (int i = 0; i < fields.length; i++)
					fields[i] = URLDecoder.decode(fields[i], "UTF-8");
				rows.add(fields);
			}
			return rows.toArray(new String[rows.size()][]);
		} catch(IOException e) {
			Log.d(Main.TAG, "Score server: " + e);
			return null;
		} finally {
			if(connection != null)
				connection.disconnect();
		}
	}
}
