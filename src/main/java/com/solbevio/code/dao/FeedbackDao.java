/*
 * Reads and writes feedback rows in cs_feedback_data through the shared database helper, mapping
 * each row to a FeedbackEntity and back. Every database use runs inside a lock on the helper and
 * opens and closes the database itself, so no connection outlives a call. Writes replace a row of
 * the same id, and reads filter by account. getFeedbacks attaches each feedback's replies from
 * ReplyDao after its own query has finished.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.code.business.AccountManager;
import com.solbevio.mode.FeedbackEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's feedback, in cs_feedback_data; its replies are in ReplyDao.
 */
public class FeedbackDao {
    /**
     * Created on the first getInstance call; contexts passed later are ignored.
     */
    private static FeedbackDao instance;
    private SolbevioDatabaseHelper dbHelper;
    /**
     * Kept for the AccountManager and ReplyDao lookups.
     */
    private Context context;

    private FeedbackDao(Context context) {
        this.context = context;
        dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    public static FeedbackDao getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackDao(context);
        }
        return instance;
    }

    /**
     * Columns are looked up by name, so the mapping does not depend on column order. The cursor
     * must already sit on a row.
     */
    private FeedbackEntity readEntity(Cursor cursor) {
        FeedbackEntity entity = new FeedbackEntity();
        entity.setId(cursor.getLong(cursor.getColumnIndex("id")));
        entity.setAccount_id(cursor.getInt(cursor.getColumnIndex("account_id")));
        entity.setContent(cursor.getString(cursor.getColumnIndex("content")));
        entity.setTs(cursor.getLong(cursor.getColumnIndex("ts")));
        entity.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        entity.setReply(cursor.getInt(cursor.getColumnIndex("reply")));
        return entity;
    }

    /**
     * The id is written as well, so the CONFLICT_REPLACE inserts can match a stored row and
     * replace it.
     */
    private ContentValues toContentValues(FeedbackEntity entity) {
        ContentValues values = new ContentValues();
        values.put("id", entity.getId());
        values.put("account_id", entity.getAccount_id());
        values.put("content", entity.getContent());
        values.put("ts", entity.getTs());
        values.put("status", entity.getStatus());
        values.put("reply", entity.getReply());
        return values;
    }

    /**
     * Stores a feedback just sent, under the current account.
     */
    public void addFeedback(FeedbackEntity entity) {
        // The entity's own account id is overwritten, so the feedback is filed under whoever is
        // signed in, or 0 for a visitor.
        entity.setAccount_id(AccountManager.getInstance(context).getAccount().getId());
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            dbHelper.insertRow(db, "cs_feedback_data", toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
            db.close();
        }
    }

    /**
     * Each feedback replaces the stored one of the same id, in one transaction.
     */
    public void saveAll(List<FeedbackEntity> entities) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The whole list goes into one transaction; an empty list writes nothing.
            db.beginTransaction();
            for (FeedbackEntity entity : entities) {
                dbHelper.insertRow(db, "cs_feedback_data", toContentValues(entity), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // endTransaction commits because this flag is set after every row has been inserted.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns null when the account has no feedback of this id.
     */
    public FeedbackEntity find(int accountId, long id) {
        synchronized (dbHelper) {
            FeedbackEntity entity = null;
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // The values go in as bound arguments, so they are never spliced into the SQL text.
            Cursor cursor = db.rawQuery("select * from cs_feedback_data where account_id=? and id=?",
                    new String[]{accountId + "", id + ""});
            // Only the first matching row is read.
            if (cursor.moveToNext()) {
                entity = readEntity(cursor);
            }
            cursor.close();
            db.close();
            return entity;
        }
    }

    /**
     * The account's feedback with its replies, newest first.
     */
    public ArrayList<FeedbackEntity> getFeedbacks(int accountId) {
        ArrayList<FeedbackEntity> entities = new ArrayList<FeedbackEntity>();
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from cs_feedback_data where account_id=? order by ts desc",
                    new String[]{accountId + ""});
            while (cursor.moveToNext()) {
                entities.add(readEntity(cursor));
            }
            cursor.close();
            db.close();
        }
        // Replies are fetched after this method's database has been closed and its lock released,
        // with one query per feedback.
        for (FeedbackEntity entity : entities) {
            entity.setReplies(ReplyDao.getInstance(context).findReplies(accountId, entity.getId()));
        }
        return entities;
    }
}
