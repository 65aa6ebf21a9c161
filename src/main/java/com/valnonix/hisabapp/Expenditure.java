/*
 * Holds one expense entry and builds lists of entries from a JSON array, looking up each entry's
 * category name through DBHelper as it parses.
 */
package com.valnonix.hisabapp;

import android.location.Location;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expense record. The JSON constructor sets CatId; the other constructor puts the category name
 * into _Category, and DBHelper sets CatId on the entries that it reads from its table.
 */
public class Expenditure {
    public String ExpId;
    public String ExpDetail;
    public Float ExpAmt;
    public String ExpDate;
    public String UserId;
    public Location userLoc;
    public String _Category="";
    public String CatId;


    public Expenditure(String expId,String expDetail,Float expAmt,String expDate,
                       String userId,Location curLocation,String category)
    {
        this.ExpId = expId;
        this.ExpDetail = expDetail;
        this.ExpAmt = expAmt;
        this.ExpDate = expDate;
        this.UserId = userId; this.userLoc = curLocation;
        this._Category = category;
    }


    /**
     * Fields are read in order. A missing key throws JSONException, which is caught and printed,
     * leaving that field and every later one unset; without date_time, for example, ExpDate and
     * userLoc stay null. The catid must exist in the category table for getCategory to return a
     * name.
     */
    public Expenditure(JSONObject object,DBHelper dbObj){
        try {
            this.ExpId = object.getString("_id");
            this.ExpDetail = object.getString("expType");
            // The amount arrives as text. A non-numeric value throws NumberFormatException, which
            // the JSONException handler does not catch.
            this.ExpAmt = Float.valueOf(object.getString("amount"));

            this.UserId = object.getString("userid");
            this.CatId = object.getString("catid");
            this._Category = dbObj.getCategory(this.CatId);

            this.ExpDate = object.getString("date_time");
            this.userLoc = new Location("dummyLocation");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the entries in array order as Objects, the element type that insertAllHisab expects.
     * An element that is not a JSON object is skipped.
     */
    public static ArrayList<Object> fromJson(JSONArray jsonObjects,DBHelper obj) {
        ArrayList<Object> expenditures = new ArrayList<Object>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                expenditures.add(
                        new Expenditure(jsonObjects.getJSONObject(i),obj));
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }
        return expenditures;
    }
}
