// Stand-in for the SwipeMenuListView library (not served here): a ListView whose rows open a menu
// when swiped across in the set direction; a tap on a menu item reaches the listener.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    // 1 opens the menu on a swipe to the left, -1 on a swipe to the right.
    private int swipeDirection = 1;
    private int openPosition = INVALID_POSITION;
    private int downPosition;
    private float downX, downY;
    private boolean swiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setSwipeDirection(int swipeDirection) {
        this.swipeDirection = swipeDirection;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swiped(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swiped(ev) || super.onTouchEvent(ev);
    }

    // Follows one gesture and tells whether it is a swipe that this list takes for itself.
    private boolean swiped(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A down on another row leaves an open menu open here, whereas the library closes
                // it.
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && downPosition != INVALID_POSITION
                        && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && Math.abs(dx) > Math.abs(ev.getY() - downY) && dx * swipeDirection < 0) {
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    showMenu(downPosition);
                }
                return swiping;
            default:
                boolean wasSwiping = swiping;
                swiping = false;
                return wasSwiping;
        }
    }

    /**
     * Opens the menu at once by rebuilding rows; the library slides the row open with the finger
     * and animates it.
     */
    private void showMenu(int position) {
        openPosition = position;
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    /**
     * Wraps each row of the app's adapter with the menu that the creator builds, shown on the
     * open row only.
     */
    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LinearLayout row = new LinearLayout(getContext());
            row.addView(adapter.getView(position, null, row), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if (position != openPosition) {
                return row;
            }
            // The menu sits past the right edge of the row, which scrolls by its width to show it.
            final SwipeMenu menu = new SwipeMenu();
            menuCreator.create(menu);
            List<SwipeMenuItem> items = menu.getMenuItems();
            int menuWidth = 0;
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                ImageView button = new ImageView(getContext());
                button.setBackground(items.get(i).getBackground());
                button.setImageDrawable(items.get(i).getIcon());
                button.setScaleType(ImageView.ScaleType.CENTER);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap with no listener set throws here; the library checks for a null
                        // listener first.
                        if (!onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            showMenu(INVALID_POSITION);
                        }
                    }
                });
                row.addView(button, new LinearLayout.LayoutParams(items.get(i).getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                menuWidth += items.get(i).getWidth();
            }
            row.scrollTo(menuWidth, 0);
            return row;
        }
    }
}
