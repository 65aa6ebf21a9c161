/*
 * Stores expense entries and categories in a local SQLite database and turns them into cursors,
 * Expenditure lists and totals. Entries live in hisabtable and point at a category by catid; the
 * category table maps that id to a name, which the list queries resolve with a subquery per row.
 * Writes go through insertHisab and insertCategory, and the bulk methods simply loop over them.
 * Summary methods call getSumBetwDates once per month or year. Those queries compare expDate as
 * text, so the stored dates must sort as strings.
 */
package com.valnonix.hisabapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "hisabappdb.db";
    public static final String HISAB_TABLE_NAME = "hisabtable";
    /**
     * Integer primary key: the caller supplies the entry id, it becomes the row id, and the list
     * queries order by it descending.
     */
    public static final String HISAB_COLUMN_ID = "_id";
    public static final String HISAB_COLUMN_EXPDETAIL = "expDetail";
    public static final String HISAB_COLUMN_EXPAMT = "expAmt";
    public static final String HISAB_COLUMN_MONTH = "month";
    public static final String HISAB_COLUMN_YEAR = "year";
    /**
     * Stored as text, and every range query compares it as a string, so a value must start with a
     * zero-padded year-month-day for the month and year sums to count it.
     */
    public static final String HISAB_COLUMN_DATE = "expDate";
    public static final String HISAB_COLUMN_USERID = "userid";
    /**
     * Latitude and longitude are written as text from String.valueOf and read back with getDouble.
     */
    public static final String HISAB_COLUMN_Latitude = "Latitude";
    public static final String HISAB_COLUMN_Longitude = "Longitude";
    public static final String HISAB_COLUMN_CATID = "catid";
    private HashMap hp;

    public DBHelper(Context context) {
        // Schema version 6; raising it makes SQLiteOpenHelper call onUpgrade on devices that hold
        // an older file.
        super(context, DATABASE_NAME, null, 6);
    }

    /**
     * Runs only when the database file does not exist yet. It creates both tables and seeds the
     * fallback category, so catid 1 has a name from the first run.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table hisabtable(_id integer primary key, expDetail text,expAmt real,expDate text, userid text,Latitude text,Longitude text, catid integer)"
        );
        db.execSQL(
                "create table tblhisabapp_new_cat" +
                        " (id integer primary key, category text)"
        );

        //Default Categories
        ContentValues contentValues = new ContentValues();
        // Row id 1 is the default category.
        contentValues.put("id", "1");
        contentValues.put("category", "Uncategories");
        db.insert("tblhisabapp_new_cat", null, contentValues);


    }

    /**
     * Drops and recreates hisabtable, so every stored entry is lost on a version change. IF NOT
     * EXISTS keeps the category table and its rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS hisabtable");
        db.execSQL(
                "create table IF NOT EXISTS hisabtable(_id integer primary key, expDetail text,expAmt real,expDate text, userid text,Latitude text,Longitude text, catid integer)"
        );


        db.execSQL(
                "create table IF NOT EXISTS tblhisabapp_new_cat" +
                        " (id integer primary key, category text)"
        );

        //Default Categories
        ContentValues contentValues = new ContentValues();
        // On an existing table the row with id 1 is already there. SQLiteDatabase.insert reports
        // that primary-key conflict by returning -1 instead of throwing, so the upgrade carries on
        // and keeps the stored name.
        contentValues.put("id", "1");
        contentValues.put("category", "Uncategories");
        db.insert("tblhisabapp_new_cat", null, contentValues);
    }


    /**
     * Writes one entry under the caller's id. uLoc must be non-null because its coordinates are
     * read without a check. The insert result is not inspected, so the method returns true in
     * every case, and a duplicate _id leaves the existing row in place.
     */
    public boolean insertHisab(String _id, String expDetail, Float expAmt, String expDate, String userId, Location uLoc,
                               String catid) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The id arrives as a String; the integer column's affinity stores numeric text such as
        // "42" as the integer 42.
        contentValues.put(HISAB_COLUMN_ID, _id);
        contentValues.put(HISAB_COLUMN_EXPDETAIL, expDetail);
        contentValues.put(HISAB_COLUMN_EXPAMT, expAmt);
        contentValues.put(HISAB_COLUMN_DATE, expDate);
        contentValues.put(HISAB_COLUMN_USERID, userId);
        contentValues.put(HISAB_COLUMN_CATID, catid);
        String strLat = String.valueOf(uLoc.getLatitude());
        String strLon = String.valueOf(uLoc.getLongitude());
        contentValues.put(HISAB_COLUMN_Latitude, strLat);
        contentValues.put(HISAB_COLUMN_Longitude, strLon);
        db.insert("hisabtable", null, contentValues);
        return true;
    }

    /**
     * Adds a category only when no row has its id yet, and returns false for an id that already
     * exists.
     */
    public boolean insertCategory(Category newCategory) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", newCategory.CatId);
        contentValues.put("category", newCategory.Categ);

        //Check if already exist
        Cursor rs = db.rawQuery("Select * from tblhisabapp_new_cat where id = ?",
                new String[]{String.valueOf(newCategory.CatId)});
        // A count of zero means the id is free, so the row is inserted. Either way the cursor is
        // closed before returning.
        if (rs.getCount() <= 0) {
            db.insert("tblhisabapp_new_cat", null, contentValues);
            rs.close();
            return true;
        } else {
            rs.close();
            return false;
        }
    }

    /**
     * Every element must be an Expenditure, as built by Expenditure.fromJson. Any other type
     * throws ClassCastException partway through, after the earlier elements are already written.
     */
    public boolean insertAllHisab(ArrayList<Object> lstHisab) {
        Expenditure curExp = null;
        for (Object currentExp : lstHisab) {
            curExp = (Expenditure) currentExp;
            insertHisab(curExp.ExpId, curExp.ExpDetail,
                    curExp.ExpAmt, curExp.ExpDate, curExp.UserId, curExp.userLoc, curExp.CatId);
        }

        return true;
    }

    /**
     * insertCategory skips duplicate ids, and its false result is dropped here, so this method
     * returns true.
     */
    public boolean insertAllHisabCategories(List<Category> categories) {
        for (Category cat : categories) {
            insertCategory(cat);
        }

        return true;
    }

    /**
     * Returns an open cursor over the entry with that _id, holding zero or one row. The caller
     * must move it to the first row and close it.
     */
    public Cursor getData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from " + HISAB_TABLE_NAME + " where " + HISAB_COLUMN_ID + "=?",
                new String[]{String.valueOf(id)});
        return res;
    }

    /**
     * Returns the name for a category id. The id must exist, because the cursor is read without
     * checking whether moveToFirst found a row.
     */
    public String getCategory(String _Categoryid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from tblhisabapp_new_cat where id=?",
                new String[]{String.valueOf(_Categoryid)});
        res.moveToFirst();
        String category = res.getString(res.getColumnIndex("category"));
        res.close();
        return category;
    }

    /**
     * Same lookup as getCategory, but returns null when no row matches. The Category is built from
     * the id passed in, not the stored one.
     */
    public Category getCategoryObj(String _Categoryid) {
        Category cat = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from tblhisabapp_new_cat where id=?",
                new String[]{String.valueOf(_Categoryid)});
        if (res.getCount() > 0) {
            res.moveToFirst();
            cat = new Category
                    (_Categoryid, res.getString(res.getColumnIndex("category")));
        }
        res.close();
        return cat;
    }

    /**
     * Open cursor over all entries, highest _id first; the caller must close it.
     */
    public Cursor getAllData() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from hisabtable order by _id desc", null);
        return res;
    }

    /**
     * One row per distinct catid with the summed amount in column exp1; all entries whose catid is
     * NULL form a single group. The caller must close the cursor.
     */
    public Cursor getCatWiseSum() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select catid, SUM(expAmt) as exp1 from hisabtable GROUP BY catid", null);
        return res;
    }

    /**
     * Counts the rows with a COUNT query and narrows the long result to int.
     */
    public int numberOfRows() {
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, HISAB_TABLE_NAME);
        return numRows;
    }

    public boolean updateContact(Integer id, String name, String phone, String email, String street, String place) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("phone", phone);
        contentValues.put("email", email);
        contentValues.put("street", street);
        contentValues.put("place", place);
        db.update("contacts", contentValues, "id = ? ", new String[]{Integer.toString(id)});
        return true;
    }

    /**
     * Returns the number of rows deleted: 1 when the id existed, 0 otherwise.
     */
    public Integer deleteHisabEnt(String _id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("hisabtable",
                "_id = ? ",
                new String[]{_id});
    }

    /**
     * Empties hisabtable. The categories stay, because the entries read back refer to them.
     */
    public void truncateHisabEntries() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("hisabtable", null, null);
    }

    /**
     * Builds twelve summaries in calendar order, each from its own getSumBetwDates query. The year
     * field of each summary carries the month abbreviation. The year text is parsed first, so a
     * non-numeric year throws NumberFormatException.
     */
    public List<YearSummaryObject> getMonthWiseSum(String year) {
        List<YearSummaryObject> retList = new ArrayList<YearSummaryObject>();
        int _year = Integer.parseInt(year);
        for (int i = 1; i <= 12; i++) {
            YearSummaryObject yso = new YearSummaryObject();
            // Months below 10 are padded: for year Y and i = 3 the range is Y-03-01 to Y-03-31.
            // Day 31 serves for every month; since the bounds are compared as text, Y-02-31 still
            // closes February.
            if (i < 10) {
                yso.settotal(getSumBetwDates(_year + "-" + "0" + i + "-" + "01", _year + "-" + "0" + i + "-" + "31"));
            } else {
                yso.settotal(getSumBetwDates(_year + "-" + i + "-" + "01", _year + "-" + i + "-" + "31"));
            }
            yso.setYear("" + getMonthString(i));
            retList.add(yso);
        }
        return retList;
    }

    /**
     * Gives one total per calendar year, from the latest year with entries down to the earliest.
     * Years in between with no entries get 0.0. Returns null when the table has no entries.
     */
    public List<YearSummaryObject> getYearWiseSum() {
        SQLiteDatabase db = this.getReadableDatabase();
        Log.e("sql", "select min(expDate) as firtdate,max(expDate) as lastdate from hisabtable");
        Cursor res = db.rawQuery("select min(expDate) as firtdate,max(expDate) as lastdate from hisabtable", null);
        if (res.getCount() > 0) {
            res.moveToFirst();
            String firtdate = res.getString(res.getColumnIndex("firtdate"));
            String lastdate = res.getString(res.getColumnIndex("lastdate"));
            res.close();
            Log.e("firtdate", firtdate + " " + lastdate);
            // min/max yield null when the table has no entries
            if (firtdate == null || lastdate == null) return null;
            List<YearSummaryObject> retList = new ArrayList<YearSummaryObject>();
            // The first four characters are taken as the year, so expDate must begin with a
            // four-digit year. A first year F and a last year L give L - F + 1 summaries, newest
            // first.
            String strFirstYear = firtdate.substring(0, 4);
            String strActYear = lastdate.substring(0, 4);
            int intFirstYear = Integer.parseInt(strFirstYear);
            int intActYear = Integer.parseInt(strActYear);

            for (int i = intActYear; i >= intFirstYear; i--) {
                YearSummaryObject yso = new YearSummaryObject();
                yso.settotal(getSumBetwDates(i + "-" + "01" + "-" + "01", i + "-" + "12" + "-" + "31"));
                yso.setYear("" + i);
                retList.add(yso);
            }
            return retList;
        } else {
            res.close();
            return null;
        }
    }

    /**
     * Inverse of getMonthString for the three-letter abbreviations. Matching is case-sensitive,
     * and any other text yields "00".
     */
    public String getTwoDigitMonthNum(String strMon) {
        switch (strMon) {

            case "Jan":
                return "01";
            case "Feb":
                return "02";
            case "Mar":
                return "03";
            case "Apr":
                return "04";
            case "May":
                return "05";
            case "Jun":
                return "06";
            case "Jul":
                return "07";
            case "Aug":
                return "08";
            case "Sep":
                return "09";
            case "Oct":
                return "10";
            case "Nov":
                return "11";
            case "Dec":
                return "12";
            default:
                return "00";
        }
    }

    /**
     * Maps 1 to 12 onto Jan to Dec and any other value to "Unk"; getMonthWiseSum uses it to label
     * each month.
     */
    public String getMonthString(int intMon) {
        String ret = "Unk";
        switch (intMon) {

            case 1:
                ret = "Jan";
                break;
            case 2:
                ret = "Feb";
                break;
            case 3:
                ret = "Mar";
                break;
            case 4:
                ret = "Apr";
                break;
            case 5:
                ret = "May";
                break;
            case 6:
                ret = "Jun";
                break;
            case 7:
                ret = "Jul";
                break;
            case 8:
                ret = "Aug";
                break;
            case 9:
                ret = "Sep";
                break;
            case 10:
                ret = "Oct";
                break;
            case 11:
                ret = "Nov";
                break;
            case 12:
                ret = "Dec";
                break;
            default:
                ret = "Unk";
                break;
        }
        return ret;
    }

    /**
     * Sums expAmt over the entries whose expDate lies between dt1 and dt2, both ends included,
     * comparing the values as text. Returns 0.0 when no entry matches.
     */
    public Float getSumBetwDates(String dt1, String dt2) {
        Float ret = 0.0f;
        SQLiteDatabase db = this.getReadableDatabase();
        String sqlStm = "select * from hisabtable where expDate>='" + dt1 + "'  and expDate<='" + dt2 + "'";
        Log.e("sql", sqlStm);
        Cursor res = db.rawQuery(sqlStm, null);
        // On an empty result moveToFirst leaves the cursor after the last row, so the loop body
        // never runs.
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Float tempAmt = res.getFloat(res.getColumnIndex("expAmt"));
            ret += tempAmt;
            res.moveToNext();
        }
        res.close();
        return ret;

    }

    /**
     * Sums expAmt over every entry by reading all rows and adding them into a Float in Java.
     */
    public Float getSum() {
        Float ret = 0.0f;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from hisabtable", null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Float tempAmt = res.getFloat(res.getColumnIndex("expAmt"));
            ret += tempAmt;
            res.moveToNext();
        }
        res.close();
        return ret;
    }

    /**
     * Returns the entries dated in the given month as Expenditure objects, highest _id first, each
     * with its category name and catid. month is expected as 1 to 12 and is padded to two digits,
     * so 7 becomes 07.
     */
    public ArrayList<Object> getAllEntriesForMonthYear(int month, String year) {
        String _month = "";
        if (month < 10) _month = "0" + month;
        else _month = "" + month;
        ArrayList<Object> array_list = new ArrayList<Object>();
        Expenditure curExp = null;
        SQLiteDatabase db = this.getReadableDatabase();
        // The correlated subquery looks up the category name for each row. An entry whose catid
        // has no category row still appears, with a null name, where an inner join would drop it.
        String qry = "select " +
                HISAB_TABLE_NAME + ".*," +
                "(select category from tblhisabapp_new_cat where tblhisabapp_new_cat.id = " +
                HISAB_TABLE_NAME + "." + HISAB_COLUMN_CATID + ") as category " +
                "from " + HISAB_TABLE_NAME + " " +
                "where " + HISAB_COLUMN_DATE + ">='" +
                year + "-" + _month + "-" + "01'" +
                " and " + HISAB_COLUMN_DATE + "<='" +
                year + "-" + _month + "-" + "31'" +
                " " +
                "order by _id desc";
        Log.e("sql", qry);
        Cursor res = db.rawQuery(qry, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            // The coordinates are stored as text and getDouble converts them; if reading fails,
            // the location falls back to 0, 0.
            Location curLoc = new Location("dummyprovider");
            try {
                curLoc.setLatitude(res.getDouble(res.getColumnIndex(HISAB_COLUMN_Latitude)));
                curLoc.setLongitude(res.getDouble(res.getColumnIndex(HISAB_COLUMN_Longitude)));
            } catch (Exception ex) {
                curLoc.setLatitude(0);
                curLoc.setLongitude(0);
            }
            // The last argument is the category name; CatId is set from the catid column below.
            curExp = new Expenditure(res.getString(res.getColumnIndex(HISAB_COLUMN_ID)),
                    res.getString(res.getColumnIndex(HISAB_COLUMN_EXPDETAIL)),
                    res.getFloat(res.getColumnIndex(HISAB_COLUMN_EXPAMT)),
                    res.getString(res.getColumnIndex(HISAB_COLUMN_DATE)),
                    res.getString(res.getColumnIndex(HISAB_COLUMN_USERID)),
                    curLoc,
                    res.getString(res.getColumnIndex("category"))
            );
            curExp.CatId = res.getString(res.getColumnIndex(HISAB_COLUMN_CATID));
            array_list.add(curExp);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Same row-to-Expenditure mapping as getAllEntriesForMonthYear, over the whole table without a
     * date filter.
     */
    public ArrayList<Object> getAllEntries() {
        ArrayList<Object> array_list = new ArrayList<Object>();
        Expenditure curExp = null;
        SQLiteDatabase db = this.getReadableDatabase();
        String qry = "select " +
                HISAB_TABLE_NAME + ".*," +
                "(select category from tblhisabapp_new_cat where tblhisabapp_new_cat.id = " +
                HISAB_TABLE_NAME + "." + HISAB_COLUMN_CATID + ") as category " +
                "from " + HISAB_TABLE_NAME + " order by _id desc";
        Cursor res = db.rawQuery(qry, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Location curLoc = new Location("dummyprovider");
            try {
                curLoc.setLatitude(res.getDouble(res.getColumnIndex(HISAB_COLUMN_Latitude)));
                curLoc.setLongitude(res.getDouble(res.getColumnIndex(HISAB_COLUMN_Longitude)));
            } catch (Exception ex) {
                curLoc.setLatitude(0);
                curLoc.setLongitude(0);
            }
            curExp = new Expenditure(res.getString(res.getColumnIndex(HISAB_COLUMN_ID)),
                    res.getString(res.getColumnIndex(HISAB_COLUMN_EXPDETAIL)),
                    res.getFloat(res.getColumnIndex(HISAB_COLUMN_EXPAMT)),
                    res.getString(res.getColumnIndex(HISAB_COLUMN_DATE)),
                    res.getString(res.getColumnIndex(HISAB_COLUMN_USERID)),
                    curLoc,
                    res.getString(res.getColumnIndex("category")));
            curExp.CatId = res.getString(res.getColumnIndex(HISAB_COLUMN_CATID));
            array_list.add(curExp);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Reads the columns by position, relying on the creation order: id first, then category. The
     * do-while fits because moveToFirst already stands on the first row; an empty table gives an
     * empty list.
     */
    public List<Category> getAllCategories() {
        List<Category> categoriesList = new ArrayList<Category>();
        String selectQuery = "SELECT  * FROM tblhisabapp_new_cat";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (res.moveToFirst()) {
            do {
                Category cur_cat = new Category(res.getString(0), res.getString(1));
                categoriesList.add(cur_cat);
            } while (res.moveToNext());
        }
        // closing connection
        res.close();
        // Closes the helper's shared database; the next getReadableDatabase or getWritableDatabase
        // call opens it again.
        db.close();
        return categoriesList;
    }

} // end of Class
