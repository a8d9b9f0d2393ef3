/*
 * Stand-in for the cn.bmob.v3 cloud SDK, which no registry here serves and whose server can't be reached.
 * It is the registration server's stand-in: every query is refused.
 */
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import java.util.HashMap;
import java.util.Map;

public class BmobQuery<T> {
    private final Map<String, Object> where = new HashMap<>();

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    /** Answers on the main thread, always with a refusal. */
    public void findObjects(final FindListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.done(null, new BmobException("The registration server refused the query " + where));
            }
        });
    }
}
