/*
 * Exercises the welfare screen and the screens it opens against the stub server: the trial list
 * with paging, a trial's detail, applying with a chosen address, the reports pages, and the user's
 * own trials with receipt confirmation. Each test first launches the app, sets the location and
 * logs in user 1001. Helpers find a pager page once its view exists, reduce list items to one key
 * text per bean type so whole lists compare as string lists, and build row views straight from the
 * adapter. Results are checked both on screen and in the stub's JSON, such as its
 * "welfareApplications" array.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrevex.beiqi.Host;
import com.dalrevex.beiqi.HostApplication;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.fuli.ApplyListAddressBean;
import com.dalrevex.beiqi.bean.fuli.MyUseBean;
import com.dalrevex.beiqi.bean.fuli.TryUseBean;
import com.dalrevex.beiqi.bean.fuli.TryUseReportBean;
import com.dalrevex.beiqi.bean.fuli.UseReportInfo;
import com.dalrevex.fragment.FragmentMyUse;
import com.dalrevex.fragment.FragmentTryUse;
import com.dalrevex.fragment.FragmentTryUseReport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ReplacementServer;

import static com.dalrevex.beiqi.activities.MomCircleTest.started;
import static com.dalrevex.beiqi.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welfare screen (QiangFuLiActivity): trials, applying with an address, reports, my trials. */
@RunWith(RobolectricTestRunner.class)
@Config(application = HostApplication.class)
public class WelfareTest {

    /**
     * Stub handle; data() exposes the seeded goods, reports and applications.
     */
    private ReplacementServer server;

    @Before
    public void setUp() throws Exception {
        server = ReplacementServer.start();
        // Launch and location run before login, on the fresh stub.
        Host.launch();
        Host.locate();
        Host.login(server, "1001");
    }

    @After
    public void tearDown() {
        ReplacementServer.stop();
    }

    /** The welfare screen as the home page's button opens it. */
    private static FragmentActivity welfare() {
        // Opened directly with an intent rather than through the home page.
        return (FragmentActivity) Host.open(new Intent(RuntimeEnvironment.getApplication(), QiangFuLiActivity.class));
    }

    /** The page of the type once the pager made it. */
    private static <T extends Fragment> T page(FragmentActivity screen, Class<T> type) {
        // Polls the fragment manager for up to 10 seconds until a fragment of the type has a view.
        // The lambda returns true on the first poll that adds a match, and that first match is
        // returned.
        List<T> found = new ArrayList<>();
        assertTrue(Host.waitFor(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) found.add(type.cast(f));
            return !found.isEmpty();
        }, 10000));
        return found.get(0);
    }

    private static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.listView);
    }

    /** A key text of each bean that a list shows (goods ids, names, consignees). */
    private static List<String> rows(ListView list) {
        // Items of other types add nothing, and a list without an adapter yields an empty list, so
        // a wait on rows keeps polling until data arrives.
        List<String> out = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof TryUseBean) out.add(((TryUseBean) item).getGoods_id());
            if (item instanceof TryUseReportBean) out.add(((TryUseReportBean) item).getGoods_id());
            if (item instanceof MyUseBean) out.add(((MyUseBean) item).getGoods_name());
            if (item instanceof ApplyListAddressBean) out.add(((ApplyListAddressBean) item).getConsignee());
            if (item instanceof UseReportInfo) out.add(((UseReportInfo) item).getContent());
        }
        return out;
    }

    private static View row(ListView list, int position) {
        // On a list with headers, getAdapter returns the wrapping adapter, whose positions count
        // the headers first, so position 0 here means the first data row. Passing no convertView
        // builds a fresh row from the adapter's current data, even for rows not laid out.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static Activity detail(String goodsId) {
        // The detail loads the goods by id, so the wait is on the goods number text being filled.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TryUseDetailActivity.class).putExtra("goods_id", goodsId);
        Activity detail = Host.open(intent);
        assertTrue(Host.waitFor(() -> !text(detail, R.id.tvGoods_sn).isEmpty(), 10000));
        return detail;
    }

    /** The address choice that the detail's apply button opens. */
    private static Activity apply(String goodsId, int addresses) {
        Activity detail = detail(goodsId);
        // The apply button starts ApplyAddressActivity from the detail. started() yields that
        // intent, which is then opened, and the wait is for the expected number of the user's
        // addresses.
        detail.findViewById(R.id.tvApply).performClick();
        Activity apply = Host.open(started(detail, ApplyAddressActivity.class));
        ListView list = (ListView) apply.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> rows(list).size() == addresses, 10000));
        return apply;
    }

    private int applications() {
        // Counts every application the stub holds, seeded ones included.
        return server.data().getAsJsonArray("welfareApplications").size();
    }

    @Test
    public void theDistrictsTrialsShowAndOneOpensItsDetail() {
        FragmentActivity welfare = welfare();
        ListView list = list(page(welfare, FragmentTryUse.class));
        // The district's trials are goods 501 and 502. Click positions count one row before the
        // goods, so position 1 opens 501, whose detail shows its goods number, requirement and
        // apply label.
        assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("501", "502")), 10000));
        list.performItemClick(null, 1, 1);
        Activity detail = Host.open(started(welfare, TryUseDetailActivity.class));
        assertTrue(Host.waitFor(() -> text(detail, R.id.tvName).equals("婴儿润肤乳试用装"), 10000));
        assertEquals(Arrays.asList("FL0501", "宝宝0-3岁的妈妈", "立即申请"),
                Arrays.asList(text(detail, R.id.tvGoods_sn), text(detail, R.id.tvApplyRequire), text(detail, R.id.tvApply)));
    }

    @Test
    public void theNextPageOfTrialsFollowsTheFirstAndItsRowsOpenTheirOwnTrial() {
        // Nine copies of the first goods, with ids 503 to 511, make eleven in all. The first page
        // holds ten, and onLoadMore appends the eleventh.
        JsonArray goods = server.data().getAsJsonArray("welfareGoods");
        for (int id = 503; id <= 511; id++) {
            JsonObject row = goods.get(0).getAsJsonObject().deepCopy();
            row.addProperty("goods_id", String.valueOf(id));
            goods.add(row);
        }
        FragmentActivity welfare = welfare();
        FragmentTryUse trials = page(welfare, FragmentTryUse.class);
        ListView list = list(trials);
        assertTrue(Host.waitFor(() -> rows(list).size() == 10, 10000));
        trials.onLoadMore();
        assertTrue(Host.waitFor(() -> rows(list).size() == 11, 10000));
        // With the same one-row offset, position 11 is the eleventh goods, so the started intent
        // must carry 511 rather than a first-page id.
        list.performItemClick(null, 11, 11);
        assertEquals("511", started(welfare, TryUseDetailActivity.class).getStringExtra("goods_id"));
    }

    @Test
    public void applyingWithAnAddressPutsTheTrialInMyTrials() {
        Activity apply = apply("501", 2);
        // The agreement link opens a screen whose web view is shown.
        apply.findViewById(R.id.xieYi).performClick();
        assertTrue(Host.open(started(apply, XieYIActivity.class)).findViewById(R.id.webView).isShown());
        ((ListView) apply.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // Clicking position 1 in the address list chooses an address, and bottom then submits. The
        // stub afterwards holds an application by 1001 for 501 with that address's consignee, and
        // the app returns to the welfare screen.
        apply.findViewById(R.id.bottom).performClick();
        started(apply, QiangFuLiActivity.class);
        assertTrue(server.data().get("welfareApplications").toString().contains("\"user_id\":\"1001\",\"goods_id\":\"501\",\"consignee\":\"贝爸爸\""));

        FragmentActivity welfare = welfare();
        // The my-trials tab lists the new application first, before the two existing ones, and its
        // row's status reads under review.
        welfare.findViewById(R.id.rbMyuse).performClick();
        ListView mine = list(page(welfare, FragmentMyUse.class));
        assertTrue(Host.waitFor(() -> rows(mine).equals(Arrays.asList("婴儿润肤乳试用装", "有机米粉", "纸尿裤体验装")), 10000));
        assertEquals("审核中", status(row(mine, 0)));
    }

    @Test
    public void applyingTwiceOrWithoutAnAddressIsRefused() throws Exception {
        // User 1001 has already applied for 502 and has two addresses, so submitting brings the
        // already-applied toast.
        apply("502", 2).findViewById(R.id.bottom).performClick();
        assertTrue(Host.waitFor(() -> "已经申请过此产品".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // User 1002 has no addresses. With settles around the click, submitting starts no screen
        // and the stub's applications stay at two.
        Host.login(server, "1002");
        Activity none = apply("501", 0);
        Host.settle(1000);
        none.findViewById(R.id.bottom).performClick();
        Host.settle(1000);
        assertEquals(null, shadowOf(none).getNextStartedActivity());
        assertEquals(2, applications());
    }

    @Test
    public void theReportsOpenOneReportAndAllReportsOfAGoods() {
        FragmentActivity welfare = welfare();
        ListView list = list(page(welfare, FragmentTryUseReport.class));
        assertTrue(Host.waitFor(() -> rows(list).equals(Arrays.asList("501", "502")), 10000));
        // Row 0 (goods 501) is built once and its two links are clicked in turn. line1 opens a
        // single report, whose name and price come from the goods, and lineMore opens every report
        // of the goods.
        View goods = row(list, 0);
        goods.findViewById(R.id.line1).performClick();
        Activity report = Host.open(started(welfare, ReportDetailActivity.class));
        assertTrue(Host.waitFor(() -> text(report, R.id.tvContent).equals("第二次用还是很好"), 10000));
        assertEquals(Arrays.asList("婴儿润肤乳试用装", "价格：68.00"), Arrays.asList(text(report, R.id.tvName), text(report, R.id.tvPrice)));

        goods.findViewById(R.id.lineMore).performClick();
        Activity all = Host.open(started(welfare, UseReportMoreActivity.class));
        ListView reports = (ListView) all.findViewById(R.id.listView);
        // The goods' three reports, in the order the list shows them.
        assertTrue(Host.waitFor(() -> rows(reports).equals(Arrays.asList("第二次用还是很好", "味道很淡，宝宝不过敏", "很滋润，不油腻")), 10000));
    }

    @Test
    public void aGoodsWithoutReportsShowsTheEmptyView() {
        // For goods 503 the list gets no reports; the test waits until an empty view is set and
        // checks that it is the screen's tvEmptyView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UseReportMoreActivity.class).putExtra("goods_id", "503");
        Activity all = Host.open(intent);
        ListView reports = (ListView) all.findViewById(R.id.listView);
        assertTrue(Host.waitFor(() -> reports.getEmptyView() != null, 10000));
        assertSame(all.findViewById(R.id.tvEmptyView), reports.getEmptyView());
    }

    private static String status(View row) {
        // Reads the status text of a row built by row().
        return ((TextView) row.findViewById(R.id.tvStatus)).getText().toString();
    }

    @Test
    public void confirmingReceiptShowsTheTrialAsReceived() {
        FragmentActivity welfare = welfare();
        welfare.findViewById(R.id.rbMyuse).performClick();
        FragmentMyUse page = page(welfare, FragmentMyUse.class);
        ListView mine = list(page);
        // These are user 1001's two existing trials, and row 0's button reads confirm receipt.
        assertTrue(Host.waitFor(() -> rows(mine).equals(Arrays.asList("有机米粉", "纸尿裤体验装")), 10000));
        View confirm = row(mine, 0).findViewById(R.id.tvGowuliu);
        assertEquals("确认收货", ((TextView) confirm).getText().toString());
        confirm.performClick();
        // The stub records the first application's shipp_status as "2" once receipt is confirmed.
        assertTrue(Host.waitFor(() -> server.data().getAsJsonArray("welfareApplications").get(0).getAsJsonObject()
                .get("shipp_status").getAsString().equals("2"), 10000));
        Host.settle(300);
        // After a short settle, a rebuilt row already hides the button. After onRefresh reloads
        // from the stub, the status reads received and the button stays hidden.
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.tvGowuliu).getVisibility());
        page.onRefresh();
        assertTrue(Host.waitFor(() -> status(row(mine, 0)).equals("已收货"), 10000));
        assertEquals(View.GONE, row(mine, 0).findViewById(R.id.tvGowuliu).getVisibility());
    }
}
