package com.valnonix.hisabapp;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expense category, as stored in tblhisabapp_new_cat and sent by the server. Spinners show
 * toString(), the name; two categories are equal when their ids are.
 */
public class Category {
    public String CatId;
    public String Categ;

    public Category(String catId, String categ) {
        this.CatId = catId;
        this.Categ = categ;
    }

    /**
     * Reads "id" and "category" of each element, in input order. Elements that fail to read are
     * logged and left out.
     */
    public static List<Category> fromJson(JSONArray jsonObjects) {
        List<Category> categories = new ArrayList<Category>();
        for (int i = 0; i < jsonObjects.length(); i++) {
            try {
                JSONObject object = jsonObjects.getJSONObject(i);
                categories.add(new Category(object.getString("id"), object.getString("category")));
            } catch (JSONException e) {
                Log.e("Hisab App", "Category.fromJson: " + e.getMessage());
            }
        }
        return categories;
    }

    @Override
    public String toString() {
        return Categ;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Category)) return false;
        return CatId != null && CatId.equals(((Category) other).CatId);
    }

    @Override
    public int hashCode() {
        return CatId == null ? 0 : CatId.hashCode();
    }
}
