package com.oblerel.app.ui;

import com.oblerel.app.bean.model.QcResultBean;
import com.oblerel.app.bean.model.User;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

import static com.oblerel.app.AppTestSupport.loggedInUser;
import static com.oblerel.app.AppTestSupport.startBackend;
import static com.oblerel.app.ui.QcTestSupport.A;
import static com.oblerel.app.ui.QcTestSupport.D65;
import static com.oblerel.app.ui.QcTestSupport.light;
import static com.oblerel.app.ui.QcTestSupport.perform;
import static com.oblerel.app.ui.QcTestSupport.saveParams;
import static com.oblerel.app.ui.QcTestSupport.spectrum;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The comparison the QC jobs rest on: the differences qc/performQC answers and how it judges them
 * against the saved limits.
 */
@RunWith(RobolectricTestRunner.class)
public class QcRulesTest {

    @BeforeClass
    public static void backend() {
        startBackend();
    }

    private static List<QcResultBean.DataBean.DtoQcReportBatchListsBean> batches(User user, String... colours) {
        String[] names = new String[colours.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = "S" + i;
        }
        return perform(user.getId(), names, colours).getData().getDtoQcReportBatchLists();
    }

    private static double value(String text) {
        return Double.parseDouble(text);
    }

    @Test
    public void differencesAreBatchMinusStandardAndAddUp() {
        User user = loggedInUser();
        saveParams(user.getId(), "0", 0, light(D65), light(A));
        List<QcResultBean.DataBean.DtoQcReportBatchListsBean> batches = batches(user, spectrum(1), spectrum(1), spectrum(0.95));
        for (QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportLightsrcListsBean same : batches.get(0).getDtoQcReportLightsrcLists()) {
            for (String v : new String[]{same.getDl(), same.getDa(), same.getDb(), same.getDc(), same.getDh(), same.getDecmc21(), same.getDe(), same.getWgt(), same.getMi()}) {
                assertEquals(0, value(v), 0.005);
            }
        }
        for (QcResultBean.DataBean.DtoQcReportBatchListsBean.DtoQcReportLightsrcListsBean darker : batches.get(1).getDtoQcReportLightsrcLists()) {
            double de = value(darker.getDe());
            assertTrue(value(darker.getDl()) < -1);
            assertEquals(de * de, Math.pow(value(darker.getDl()), 2) + Math.pow(value(darker.getDa()), 2) + Math.pow(value(darker.getDb()), 2), 0.05);
            assertEquals(de * de, Math.pow(value(darker.getDl()), 2) + Math.pow(value(darker.getDc()), 2) + Math.pow(value(darker.getDh()), 2), 0.05);
        }
        assertEquals("0.00", batches.get(1).getDtoQcReportLightsrcLists().get(0).getMi());
        assertTrue(value(batches.get(1).getDtoQcReportLightsrcLists().get(1).getMi()) > 0);
    }

    @Test
    public void limitsAreInclusiveAndMiRatingJudgesOtherLightsByMiAlone() {
        User user = loggedInUser();
        saveParams(user.getId(), "0", 0, light(D65), light(A));
        String de = batches(user, spectrum(1), spectrum(0.99)).get(0).getDtoQcReportLightsrcLists().get(0).getDe();
        String below = String.format(Locale.ROOT, "%.2f", value(de) - 0.01);
        saveParams(user.getId(), "0", 0, light(D65, "de", de, de), light(A));
        assertEquals("1", batches(user, spectrum(1), spectrum(0.99)).get(0).getIsPass());
        saveParams(user.getId(), "0", 0, light(D65, "de", "0", below), light(A));
        QcResultBean.DataBean.DtoQcReportBatchListsBean fails = batches(user, spectrum(1), spectrum(0.99)).get(0);
        assertEquals("0", fails.getIsPass());
        assertEquals("0", fails.getDtoQcReportResultLists().get(0).getIsPass());
        assertEquals("1", fails.getDtoQcReportResultLists().get(1).getIsPass());

        // Under A the darker batch is out of dL; under MI rating only its small MI counts there.
        saveParams(user.getId(), "0", 0, light(D65), light(A, "dl", "-1.0", "1.0", "mi", "0", "0.5"));
        assertEquals("0", batches(user, spectrum(1), spectrum(0.95)).get(0).getDtoQcReportResultLists().get(1).getIsPass());
        saveParams(user.getId(), "0", 1, light(D65), light(A, "dl", "-1.0", "1.0", "mi", "0", "0.5"));
        assertEquals("1", batches(user, spectrum(1), spectrum(0.95)).get(0).getDtoQcReportResultLists().get(1).getIsPass());
    }

    @Test
    public void refusesAComparisonItCannotMake() {
        User user = loggedInUser();
        try {
            perform(user.getId(), new String[]{"S", "B1", "B2"}, spectrum(1), spectrum(1));
            fail("names and colours differ in number");
        } catch (IllegalStateException e) {
            assertEquals("批次样名称与颜色数量不一致", e.getMessage());
        }
    }
}
