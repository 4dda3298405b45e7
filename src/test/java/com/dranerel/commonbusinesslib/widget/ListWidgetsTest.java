/*
 * Robolectric tests that drive the library's list widgets inside a bare Activity: a list adapter
 * and a recycler adapter binding rows, wrapper adapters adding a load-more footer or a header, a
 * spread view asking for more data, a list-view load-more container with its default footer, and a
 * pull-to-refresh frame with its header. Each test builds its views in code, attaches them with
 * setContentView where layout is needed, and idles the main looper so posted work runs before it
 * asserts. Two helpers stand in for XML inflation and for real scrolling: the Test* subclasses
 * call onFinishInflate by hand, and reachEnd feeds the container's scroll listener directly.
 */
package com.dranerel.commonbusinesslib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dranerel.commonbusinesslib.R;
import com.dranerel.commonbusinesslib.widget.adapter.SimpleListAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.ViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.CommonAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.RecyclerViewHolder;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.HeaderFooterWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.adapter.recyclerview.wrapper.LoadMoreWrapperAdapter;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreContainer;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreDefaultFooterView;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreHandler;
import com.dranerel.commonbusinesslib.widget.loadmore.LoadMoreListViewContainer;
import com.dranerel.commonbusinesslib.widget.main_moudle.MPtrClassicFrameLayout;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHandlerFactory;
import com.dranerel.commonbusinesslib.widget.ptr_handler.PtrHeaderHolder;
import com.dranerel.commonbusinesslib.widget.spread.SpreadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 列表控件：适配器填行、加载更多、下拉刷新
 */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

    /**
     * A fresh Activity for every test; it is both the Context for each view and the window that
     * setContentView lays views out in.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // setup() drives the activity through create, start and resume, so content set later is
        // attached to a live window and gets laid out on idle.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A recycler adapter that shows each item as its row's text. */
    private CommonAdapter<String> textAdapter(List<String> items) {
        // The platform layout simple_list_item_1 holds a TextView with id text1, which is why
        // convert writes to android.R.id.text1.
        return new CommonAdapter<String>(activity, android.R.layout.simple_list_item_1, items) {
            @Override
            protected void convert(RecyclerViewHolder holder, String item, int position) {
                holder.setText(android.R.id.text1, item);
            }
        };
    }

    @Test
    public void listAdapterBindsItemsToRowHolders() {
        // convert appends the holder's position, so each row's text shows which position it was
        // last bound for.
        SimpleListAdapter<String> adapter = new SimpleListAdapter<String>(activity, android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(ViewHolder holder, String item) {
                holder.setText(android.R.id.text1, item + "#" + holder.getPosition());
            }
        };
        // setData gives two items and addAll adds one more; the count of 3 shows addAll appends
        // rather than replaces.
        adapter.setData(Arrays.asList("a", "b"));
        adapter.addAll(Arrays.asList("c"));
        assertEquals(3, adapter.getCount());

        ListView list = new ListView(activity);
        // Position 2 with no convertView makes a new row bound to "c" at position 2, giving "c#2".
        View row = adapter.getView(2, null, list);
        assertEquals("c#2", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // A recycled row keeps its holder and shows the new position's item.
        assertSame(row, adapter.getView(0, row, list));
        // The same row passed back for position 0 is rebound in place, so its text becomes "a#0".
        assertEquals("a#0", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }

    @Test
    public void recyclerAdapterBindsRowsAndFooterAsksForMore() {
        // The adapter starts empty so the data arrives only after the wrapper and the RecyclerView
        // are already listening.
        CommonAdapter<String> adapter = textAdapter(new ArrayList<String>());
        // The wrapper adds one footer row after the wrapped items: 2 items give 3 rows, as the
        // asserts below check.
        LoadMoreWrapperAdapter<String> wrapper = new LoadMoreWrapperAdapter<>(adapter);
        // A one-element array lets the lambda count calls, since a captured local must be
        // effectively final.
        final int[] loads = {0};
        wrapper.setOnLoadMoreListener(() -> loads[0]++);
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(wrapper);

        adapter.setData(Arrays.asList("x", "y"));
        assertEquals(2, adapter.getItemCount());
        assertEquals(3, wrapper.getItemCount());
        // Attached, so the list lays out and the footer's posted call runs.
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();

        // Child 0 is "x" and child 1 is "y"; the footer is the third child.
        assertEquals("y", ((TextView) recyclerView.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // Binding the footer during layout produced exactly one load request.
        assertEquals(1, loads[0]);
        // The last page is in: the footer row goes.
        wrapper.setLoadMoreEnabled(false);
        // With load-more off the footer row is dropped, so 2 items now give 2 rows.
        assertEquals(2, wrapper.getItemCount());
    }

    @Test
    public void aRowClickedUnderAHeaderReportsItsOwnItem() {
        CommonAdapter<String> adapter = textAdapter(new ArrayList<>(Arrays.asList("x", "y")));
        final List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                // Records the item together with the position passed to the listener, so the
                // assert can check both at once.
                clicked.add(item + "@" + position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object item, int position) {
                // Returning false leaves the long click unconsumed; this test does not long-click.
                return false;
            }
        });
        HeaderFooterWrapperAdapter<String> wrapper = new HeaderFooterWrapperAdapter<>(adapter);
        // One header shifts every row down by one: data position 1 ("y") sits at row 2.
        wrapper.addHeaderView(new TextView(activity));
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(wrapper);
        activity.setContentView(recyclerView);
        shadowOf(Looper.getMainLooper()).idle();

        // Row 0 is the header, row 1 is "x", row 2 is "y"; the listener must get "y" with its data
        // position 1, not the row index 2.
        recyclerView.getChildAt(2).performClick();
        assertEquals(Arrays.asList("y@1"), clicked);
    }

    @Test
    public void spreadViewAsksAgainAfterALoadThatFinishedAtOnce() {
        SpreadView spread = new SpreadView(activity);
        // The recycler view is set up before the adapter is handed over, in that order.
        spread.initRecyclerView();
        CommonAdapter<String> adapter = textAdapter(new ArrayList<String>());
        spread.setAdapter(adapter);
        final int[] loads = {0};
        // The listener finishes the load inside the call itself, so the request completes before
        // the load-more call returns.
        spread.setOnLoadMoreListener(() -> {
            loads[0]++;
            spread.finishLoadMore(true);
        });
        adapter.setData(Arrays.asList("a", "b"));
        activity.setContentView(spread);
        shadowOf(Looper.getMainLooper()).idle();
        // After the first layout the footer asked once and the load ended at once.
        assertEquals(1, loads[0]);

        // Adding an item after that instant finish must bring a second request; a count stuck at 1
        // would mean the view never left its loading state.
        adapter.addAll(Arrays.asList("c"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads[0]);
        // Once the load has finished, the loading text view is hidden.
        assertEquals(View.GONE, spread.findViewById(R.id.loadingTV).getVisibility());
    }

    @Test
    public void loadMoreAsksAtListEndAndShowsFooterStates() throws Exception {
        TestListContainer container = new TestListContainer(activity);
        ListView list = new ListView(activity);
        // The ListView is added as a child before inflated() runs, so the container's
        // finish-inflate step has a list to work with.
        container.addView(list);
        container.inflated();
        // The default footer is set up after inflation; getFooterView below returns it as a
        // LoadMoreDefaultFooterView.
        container.useDefaultFooter();
        final List<LoadMoreContainer> asked = new ArrayList<>();
        container.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer c) {
                asked.add(c);
            }
        });
        // Three rows, so reachEnd reports rows 0 to 2 as visible out of 3.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("1", "2", "3")));
        LoadMoreDefaultFooterView footer = (LoadMoreDefaultFooterView) container.getFooterView();

        // Not empty and more to come: the footer stays hidden until the end of the list is
        // reached.
        container.loadMoreFinish(false, true);
        assertEquals(View.GONE, footer.getVisibility());

        // Reaching the end calls the handler once and passes the container itself, and the footer
        // turns to its loading text.
        reachEnd(list);
        assertEquals(1, asked.size());
        assertSame(container, asked.get(0));
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(activity.getString(R.string.cube_views_load_more_loading), footer.getTextView().getText().toString());

        // Not empty and no more to come: the footer shows the no-more text, and reaching the end
        // again adds no request, so the count stays 1.
        container.loadMoreFinish(false, false);
        String noMore = activity.getString(R.string.cube_views_load_more_loaded_no_more);
        assertEquals(noMore, footer.getTextView().getText().toString());
        reachEnd(list);
        assertEquals(1, asked.size());

        // An empty last page shows the same end text.
        container.loadMoreFinish(true, false);
        assertEquals(View.VISIBLE, footer.getVisibility());
        assertEquals(noMore, footer.getTextView().getText().toString());
    }

    @Test
    public void pullToRefreshStartsAndCompletes() {
        TestFrame frame = new TestFrame(activity);
        // The factory builds a header for this frame; its view becomes the frame's header and its
        // UI handler listens to refresh progress.
        PtrHeaderHolder header = PtrHandlerFactory.create(activity, frame);
        frame.setHeaderView(header.getView());
        frame.addPtrUIHandler(header.getPtrUIHandler());
        // One content child is added before inflated(), so the frame has a content view beside the
        // header.
        frame.addView(new TextView(activity));
        frame.inflated();
        final int[] begun = {0};
        frame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout f, View content, View headerView) {
                // Always allowing refresh lets autoRefresh start without any pull gesture.
                return true;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout f) {
                begun[0]++;
            }
        });
        // No minimum loading time and no header animation, so each step ends at once.
        frame.setLoadingMinTime(0);
        frame.setDurationToCloseHeader(0);
        activity.setContentView(frame);
        // Attaching and idling lays the frame out before refresh starts.
        shadowOf(Looper.getMainLooper()).idle();

        // onRefreshBegin has already run when autoRefresh returns, since the count is checked
        // without idling.
        frame.autoRefresh(true);
        assertEquals(1, begun[0]);
        assertTrue(frame.isRefreshing());
        // The loading image's parent is the block whose visibility the header toggles, so that
        // parent is the view checked.
        View loading = (View) header.getView().findViewById(R.id.lodingIV).getParent();
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Pending posts from the start of refresh run before completing, then the second idle runs
        // the close step that hides the loading block.
        shadowOf(Looper.getMainLooper()).idle();
        frame.refreshComplete();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(frame.isRefreshing());
        assertEquals(View.GONE, loading.getVisibility());
    }

    /**
     * Scrolls the list's scroll listener (set by the container) to the last row and stops.
     */
    private static void reachEnd(AbsListView list) throws Exception {
        // AbsListView keeps its scroll listener in the private field mOnScrollListener; reflection
        // reads whatever listener the container installed there.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        int count = list.getAdapter().getCount();
        // First visible 0 and visible count equal to the total mark the last row as on screen:
        // with 3 rows the call is onScroll(list, 0, 3, 3).
        listener.onScroll(list, 0, count, count);
        // The idle state follows the scroll, as when a real fling stops at the bottom of the list.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** a container built in code: the test ends its inflation by hand */
    static class TestListContainer extends LoadMoreListViewContainer {
        TestListContainer(Context context) {
            super(context);
        }

        /**
         * Exposes the protected onFinishInflate, which the framework would call after inflating
         * the view from XML.
         */
        void inflated() {
            onFinishInflate();
        }
    }

    /**
     * Same hand-run inflation for the pull-to-refresh frame, since the test builds it in code.
     */
    static class TestFrame extends MPtrClassicFrameLayout {
        TestFrame(Context context) {
            super(context);
        }

        void inflated() {
            onFinishInflate();
        }
    }
}
