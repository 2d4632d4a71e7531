package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.EntityAdapter;
import adapter.SliderEntity;
import editor.overlay.NamedListItem;
import editor.overlay.PagedLayout;
import kotlin.Unit;

/**
 * The tabs of the title bar: one entry for each page title of a {@link PagedLayout}. A click on a
 * tab turns the layout to that page, and the selected tab follows the page shown.
 */
public class ImgLyTabBar extends RecyclerView {

    private final EntityAdapter adapter = new EntityAdapter();
    private PagedLayout tabContentHolder;

    public ImgLyTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter.setOnItemClickListener(this::onTabClick);
        setAdapter(adapter);
    }

    /**
     * Shows the page titles of {@code holder} as tabs and binds them to its pages.
     */
    public void setTabContentHolder(PagedLayout holder) {
        if (tabContentHolder != null) {
            tabContentHolder.setTabListener(null);
        }
        tabContentHolder = holder;
        List<NamedListItem> titles = holder.getPageTitles();
        adapter.setData(titles, false);
        holder.setTabListener(() -> {
            adapter.setSelection(holder.getPage());
            return Unit.INSTANCE;
        });
        adapter.setSelection(holder.getPage());
    }

    private void onTabClick(SliderEntity tab) {
        if (tabContentHolder != null) {
            int page = adapter.indexOf(tab);
            if (page >= 0) {
                tabContentHolder.setPage(page);
            }
        }
    }
}
