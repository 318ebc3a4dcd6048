/* Part of the stand-in for the app's back end: what an action answers when it is more than a plain value: a page
 * {total, page, rows}, a data with a plain otherdata beside it, a data with a friendmsg beside it, or a body sent as it
 * is (no envelope). */
package com.velvito.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

public final class Answer {

    final JsonElement data;
    final JsonElement other;
    final boolean raw;
    String friendmsg = "";

    private Answer(JsonElement data, JsonElement other, boolean raw) {
        this.data = data;
        this.other = other;
        this.raw = raw;
    }

    /** The page of the rows that the request asks for (pageIndex, pageSize), with the total. */
    public static Answer page(List<JsonObject> rows, Req req) {
        JsonObject page = new JsonObject();
        page.addProperty("total", rows.size());
        page.addProperty("page", Math.max(1, req.i("pageIndex", 1)));
        page.add("rows", Rows.array(Rows.page(rows, req)));
        return new Answer(page, null, false);
    }

    public static Answer withOther(JsonElement data, JsonElement other) {
        return new Answer(data, other, false);
    }

    /** A success whose friendmsg (and msg) the app shows beside the data. */
    public static Answer withMessage(JsonElement data, String friendmsg) {
        Answer a = new Answer(data, null, false);
        a.friendmsg = friendmsg;
        return a;
    }

    public static Answer raw(JsonElement body) {
        return new Answer(body, null, true);
    }
}
