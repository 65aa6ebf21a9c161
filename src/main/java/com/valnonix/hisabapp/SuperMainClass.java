/*
 * Base activity that adds two helpers for screens that talk to the server.
 * RetriveDataFromServer_Common sends a POST body to WebBaseURL plus a sub-path and returns the
 * whole response as one string, blocking the calling thread on network I/O. ParseData then takes
 * that string and pulls out the JSON array under "item". Callers chain the two.
 */
package com.valnonix.hisabapp;

import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperMainClass extends AppCompatActivity implements MainClass{
    /**
     * Sent only as the Accept-Charset header; neither the body writing nor the response reading
     * uses it.
     */
    String charset = "UTF-8";



    public String RetriveDataFromServer_Common(StringBuilder query, String SubURL) throws Exception {



        HttpURLConnection UrlCon = null;
        try {


            // WebBaseURL and SubURL are joined with nothing between them, so SubURL must carry any
            // needed slash.
            URL url = new URL(WebBaseURL+SubURL);


            UrlCon = (HttpURLConnection) url.openConnection();
            UrlCon.setDoOutput(true);
            UrlCon.setRequestMethod("POST");
            UrlCon.setRequestProperty("Accept-Charset", charset);
            // Allows up to 15 seconds to connect and 10 seconds per read before an IOException is
            // thrown.
            UrlCon.setReadTimeout(10000);
            UrlCon.setConnectTimeout(15000);
            UrlCon.connect();



            String strQuery = query.toString();
            DataOutputStream wr = new DataOutputStream(UrlCon.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the query must already be
            // single-byte text such as URL-encoded pairs.
            wr.writeBytes(strQuery);
            wr.flush();
            wr.close();

        } catch (IOException e) {
            // Errors while connecting or sending are rethrown with a prefix that names this stage.
            throw new IOException("HttpURLConnection in thread: " + e.getMessage());
        }


        BufferedInputStream buffStrInp = null;
        BufferedReader BuffRead = null;

        try {
            buffStrInp = new BufferedInputStream(UrlCon.getInputStream());
            BuffRead = new BufferedReader(new InputStreamReader(buffStrInp));
            String strValue = "", strResponse = "";

            // readLine drops line breaks, so a multi-line response comes back joined into one
            // line.
            while ((strValue = BuffRead.readLine()) != null)
                strResponse += strValue;

            return strResponse;

        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException("InputStreamReader in thread: " + e.toString());
        } finally {


            // Runs after both the return and the rethrow, so the connection is closed in each
            // case.
            UrlCon.disconnect();
        }
    }



    public JSONArray ParseData(String strResponse)
    {

        // A null response is only logged and gives null.
        if(strResponse!=null)
        {
            Log.e("Hisab App", "Parsing This One:=> "+strResponse);
            strResponse = strResponse.trim();
            try
            {
                JSONArray JSONAryEmpData = null;
                JSONObject JsonObjResponse = null;
                JsonObjResponse = new JSONObject(strResponse);
                // getJSONArray throws when "item" is missing or not an array, and the catch turns
                // that into a null result.
                JSONAryEmpData = JsonObjResponse.getJSONArray("item");

                if(JSONAryEmpData!=null)
                {
                    return JSONAryEmpData;
                }

            } catch (JSONException e)
            {
                Log.e("Hisab App", "JSONException:"+e.getMessage());
            }
        }else
        {
            Log.e("Hisab App", "data from Server is null");
        }
        // Null means no input, bad JSON or no "item" array, so callers must check for it.
        return  null;

    }



}
