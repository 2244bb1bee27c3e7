/*
 * Sends QC requests to the backend through the app's own `HttpClientUtil` and bean classes, so the
 * tests send the bodies the app would send. `call` turns the callback-style client into a blocking
 * call that returns the reply or throws with the failure message. `light` and `saveParams` build
 * parameter bodies, `spectrum` builds reflectance strings, and `perform` runs a comparison and
 * parses the report that the detail screen takes. `D65` and `A` are the light ids these bodies
 * use.
 */
package com.oblerel.app.ui;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblerel.app.bean.model.NetAllParamBean;
import com.oblerel.app.bean.model.NetParamSetBean;
import com.oblerel.app.bean.model.QcCommitResultBean;
import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.net.HttpClientUtil;
import com.oblerel.app.net.JsonResponse;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * QC tests' requests, sent with the app's HttpClientUtil and its own beans as the QC page and the
 * parameter screen send them.
 */
final class QcTestSupport {
    static final String D65 = "1244829606702592000";
    static final String A = "1244829606702592001";

    private QcTestSupport() {
    }

    /** POSTs a JSON body; the reply's body, or an IllegalStateException with the failure message. */
    static String call(String path, String json) {
        // The callback may run on another thread; the atomic references carry its result to the
        // waiting thread, and the latch's countdown makes the writes visible.
        AtomicReference<String> reply = new AtomicReference<>();
        AtomicReference<String> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        HttpClientUtil.postJsonMsg(path, json, new JsonResponse() {
            @Override
            public void success(String response) {
                reply.set(response);
                done.countDown();
            }

            @Override
            public void fail(String error) {
                failure.set(error);
                done.countDown();
            }
        });
        try {
            // `await` returns false on a timeout and the result is ignored; with neither callback
            // run, `reply` stays null and a null-message `IllegalStateException` follows.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // An interrupt during the wait is rethrown unchecked, so callers need no `throws`
            // clause.
            throw new IllegalStateException(e);
        }
        // Success is judged by whether a reply arrived, not by whether a failure was recorded.
        if (reply.get() == null) {
            throw new IllegalStateException(failure.get());
        }
        return reply.get();
    }

    /** A light's limits: {metric, min, max} triples; every metric shown. */
    static NetParamSetBean light(String id, String... limits) {
        JsonObject json = new JsonObject();
        json.addProperty("lightsrcId", id);
        // Every metric starts switched on; callers turn one off on the returned bean, as the
        // report test does for whiteness.
        for (String metric : new String[]{"dl", "da", "db", "dc", "dh", "decmc21", "de", "wgt", "mi"}) {
            json.addProperty(metric + "Visibled", 1);
        }
        // Triples map to fields, e.g. ("de", "0", "0.5") sets `deMin` "0" and `deMax` "0.5"; a
        // length not divisible by 3 throws `ArrayIndexOutOfBoundsException`.
        for (int i = 0; i < limits.length; i += 3) {
            json.addProperty(limits[i] + "Min", limits[i + 1]);
            json.addProperty(limits[i] + "Max", limits[i + 2]);
        }
        // Gson maps the JSON keys onto the bean's fields by name, so keys must match its field
        // names, and keys it does not know are dropped.
        return new Gson().fromJson(json, NetParamSetBean.class);
    }

    /** Saves the user's parameters; contrast "1" rates by dC/dH, multiResolution 1 by MI. */
    static void saveParams(String userId, String contrast, int multiResolution, NetParamSetBean... lights) {
        NetAllParamBean params = new NetAllParamBean();
        // An empty id makes the backend treat this as the user's parameters without an existing
        // record id; the readings count is fixed at 3 and contrastDe at "1".
        params.setId("");
        params.setUserId(userId);
        params.setSelectTimes("3");
        params.setMultiResolution(multiResolution);
        params.setContrast(contrast);
        params.setContrastDe("1");
        // The list order is kept, so the first light passed comes first in the request.
        params.setQtUserQcParamsLightsrcList(Arrays.asList(lights));
        call("qc/saveQcParamsInfo", new Gson().toJson(params));
    }

    /** 31 reflectances in percent: a rising curve, scaled. */
    static String spectrum(double scale) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 31; i++) {
            // Value `i` is (20 + i) × scale, so scale 1 gives 20.0 up to 50.0 across the 31
            // values.
            text.append(i == 0 ? "" : ",").append((20 + i) * scale);
        }
        return text.toString();
    }

    /** Runs qc/performQC as the QC page sends it: names[0] and colours[0] are the standard. */
    static QcResultBean perform(String userId, String[] names, String... colours) {
        QcCommitResultBean commit = new QcCommitResultBean();
        commit.userId = userId;
        commit.standardUserColorName31 = names[0];
        commit.standardUserColor31 = colours[0];
        // Both sublists skip index 0, the standard, and stay paired by index: `names[k]` labels
        // `colours[k]`.
        commit.batchUserColorName31s = Arrays.asList(names).subList(1, names.length);
        commit.batchUserColor31s = Arrays.asList(colours).subList(1, colours.length);
        // The report is parsed only after a successful reply; a backend failure has already thrown
        // inside `call`.
        return QcResultBean.parse(call("qc/performQC", new Gson().toJson(commit)));
    }
}
