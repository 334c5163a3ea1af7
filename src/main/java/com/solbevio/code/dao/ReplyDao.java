/*
 * Stores and reads replies to feedback in cs_feedback_reply_data; each reply is tied to its
 * feedback by fid and to an account. Like the other DAOs, it locks the shared helper and opens and
 * closes the database around each call. saveReplies writes a batch in one transaction, replacing
 * rows by id, and findReplies lists one feedback's replies for FeedbackDao.
 */
package com.solbevio.code.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solbevio.mode.FeedbackReplyEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to the user's feedback, in cs_feedback_reply_data.
 */
public class ReplyDao {
    private static ReplyDao instance;
    private SolbevioDatabaseHelper dbHelper;

    private ReplyDao(Context context) {
        dbHelper = SolbevioDatabaseHelper.getInstance(context);
    }

    public static ReplyDao getInstance(Context context) {
        if (instance == null) {
            instance = new ReplyDao(context);
        }
        return instance;
    }

    /**
     * The id is included so that a stored reply with the same id is replaced rather than
     * duplicated.
     */
    private ContentValues toContentValues(FeedbackReplyEntity reply) {
        ContentValues values = new ContentValues();
        values.put("id", reply.getId());
        values.put("account_id", reply.getAccount_id());
        values.put("fid", reply.getFid());
        values.put("content", reply.getContent());
        values.put("ts", reply.getTs());
        return values;
    }

    /**
     * Oldest first.
     */
    public List<FeedbackReplyEntity> findReplies(int accountId, long fid) {
        synchronized (dbHelper) {
            List<FeedbackReplyEntity> replies = new ArrayList<FeedbackReplyEntity>();
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // Both account and fid must match, so replies filed under another account are not
            // returned for the same fid.
            Cursor cursor = db.rawQuery("select * from cs_feedback_reply_data where account_id=? and fid=? order by ts",
                    new String[]{accountId + "", fid + ""});
            while (cursor.moveToNext()) {
                FeedbackReplyEntity reply = new FeedbackReplyEntity();
                reply.setId(cursor.getLong(cursor.getColumnIndex("id")));
                reply.setAccount_id(cursor.getInt(cursor.getColumnIndex("account_id")));
                reply.setFid(cursor.getLong(cursor.getColumnIndex("fid")));
                reply.setContent(cursor.getString(cursor.getColumnIndex("content")));
                reply.setTs(cursor.getLong(cursor.getColumnIndex("ts")));
                replies.add(reply);
            }
            cursor.close();
            db.close();
            return replies;
        }
    }

    /**
     * A reply with the same id is replaced.
     */
    public void saveReplies(List<FeedbackReplyEntity> replies) {
        synchronized (dbHelper) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // All rows go into one transaction, so the batch commits once rather than once per
            // reply.
            db.beginTransaction();
            for (FeedbackReplyEntity reply : replies) {
                dbHelper.insertRow(db, "cs_feedback_reply_data", toContentValues(reply), SQLiteDatabase.CONFLICT_REPLACE);
            }
            // endTransaction commits because this flag was set first.
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }
}
