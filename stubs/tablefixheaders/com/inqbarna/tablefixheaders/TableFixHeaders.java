/*
 * Stand-in for com.inqbarna.tablefixheaders.TableFixHeaders, a table view with a fixed header
 * row and header column, which is not served. A small working ViewGroup written from the app's
 * callers: it asks the adapter for the corner (-1, -1), the header row (row -1), the header
 * column (column -1) and the cells, lays them out by the adapter's widths and heights in pixels,
 * hands views back to the adapter by item view type, and scrolls the body under the fixed
 * headers through the public scrollBy once a drag passes the touch slop.
 */
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class TableFixHeaders extends ViewGroup {

    /**
     * One cell: its row and column (-1 for the headers), its view type and its view.
     */
    private static class Cell {
        final int row;
        final int column;
        final int type;
        final View view;

        Cell(int row, int column, int type, View view) {
            this.row = row;
            this.column = column;
            this.type = type;
            this.view = view;
        }

        /**
         * Drawing layer: the body lies under the header column, that under the header row, and
         * the corner on top.
         */
        int layer() {
            return (row < 0 ? 2 : 0) + (column < 0 ? 1 : 0);
        }
    }

    private final int touchSlop;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dirty = true;
            requestLayout();
            invalidate();
        }
    };

    private BaseTableAdapter adapter;
    private boolean dirty;
    private boolean adjustFirstColumnWidthDynamically = true;
    private Map<Long, Cell> cells = new HashMap<>();
    private final Map<View, Cell> cellOfView = new IdentityHashMap<>();
    private int[] drawingOrder = new int[0];
    /** Index 0 is the header column's width (or the header row's height), index i + 1 is i's. */
    private int[] widths = {0};
    private int[] heights = {0};
    private int totalWidth;
    private int totalHeight;
    private int actualScrollX;
    private int actualScrollY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    public TableFixHeaders(Context context) {
        this(context, null);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setChildrenDrawingOrderEnabled(true);
    }

    public BaseTableAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the adapter's table from its top left corner.
     */
    public void setAdapter(BaseTableAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        removeAllViews();
        cells.clear();
        cellOfView.clear();
        actualScrollX = 0;
        actualScrollY = 0;
        observer.onChanged();
    }

    /**
     * True: the header column is at least as wide as its widest cell's content. False: it is
     * exactly the adapter's getWidth(-1).
     */
    public void setAdjustFirstColumnWidthDynamically(boolean adjust) {
        adjustFirstColumnWidthDynamically = adjust;
        observer.onChanged();
    }

    /**
     * Vertical scroll of the body in pixels, 0 at the top.
     */
    public int getActualScrollY() {
        return actualScrollY;
    }

    /**
     * Scrolls the body by the given pixels, kept within the table.
     */
    @Override
    public void scrollBy(int x, int y) {
        actualScrollX += x;
        actualScrollY += y;
        placeCells();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (dirty) {
            rebuild();
        }
        for (Cell cell : cells.values()) {
            cell.view.measure(MeasureSpec.makeMeasureSpec(widths[cell.column + 1], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(heights[cell.row + 1], MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(totalWidth, widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        placeCells();
    }

    /**
     * Asks the adapter for every cell again, giving it back the views it made before: the one at
     * the same place when the type is the same, else a spare one of that type.
     */
    private void rebuild() {
        dirty = false;
        Map<Long, Cell> previous = cells;
        Map<Integer, List<View>> spares = new HashMap<>();
        cells = new HashMap<>();
        cellOfView.clear();
        int rows = adapter == null ? 0 : adapter.getRowCount();
        int columns = adapter == null ? 0 : adapter.getColumnCount();
        widths = new int[columns + 1];
        heights = new int[rows + 1];
        for (int row = -1; adapter != null && row < rows; row++) {
            heights[row + 1] = adapter.getHeight(row);
            for (int column = -1; column < columns; column++) {
                if (row == -1) {
                    widths[column + 1] = adapter.getWidth(column);
                }
                long key = ((long) row << 32) | (column & 0xffffffffL);
                int type = adapter.getItemViewType(row, column);
                Cell old = previous.remove(key);
                View convertView = null;
                if (old != null && old.type == type) {
                    convertView = old.view;
                } else {
                    if (old != null) {
                        spares.computeIfAbsent(old.type, t -> new ArrayList<>()).add(old.view);
                    }
                    List<View> spare = spares.computeIfAbsent(type, t -> new ArrayList<>());
                    if (!spare.isEmpty()) {
                        convertView = spare.remove(spare.size() - 1);
                    }
                }
                Cell cell = new Cell(row, column, type, adapter.getView(row, column, convertView, this));
                cells.put(key, cell);
                cellOfView.put(cell.view, cell);
            }
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (!cellOfView.containsKey(getChildAt(i))) {
                removeViewInLayout(getChildAt(i));
            }
        }
        for (View view : cellOfView.keySet()) {
            if (view.getParent() != this) {
                LayoutParams params = view.getLayoutParams();
                addViewInLayout(view, -1, params != null ? params : generateDefaultLayoutParams(), true);
            }
        }
        if (adjustFirstColumnWidthDynamically) {
            for (Cell cell : cells.values()) {
                if (cell.column == -1) {
                    cell.view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(heights[cell.row + 1], MeasureSpec.EXACTLY));
                    widths[0] = Math.max(widths[0], cell.view.getMeasuredWidth());
                }
            }
        }
        drawingOrder = new int[getChildCount()];
        int next = 0;
        for (int layer = 0; layer < 4; layer++) {
            for (int i = 0; i < getChildCount(); i++) {
                if (cellOfView.get(getChildAt(i)).layer() == layer) {
                    drawingOrder[next++] = i;
                }
            }
        }
        totalWidth = Arrays.stream(widths).sum();
        totalHeight = Arrays.stream(heights).sum();
    }

    /**
     * Keeps the scroll within the table and puts every cell in its place: the headers fixed, the
     * body moved by the scroll.
     */
    private void placeCells() {
        actualScrollX = Math.max(0, Math.min(actualScrollX, totalWidth - getWidth()));
        actualScrollY = Math.max(0, Math.min(actualScrollY, totalHeight - getHeight()));
        int[] lefts = starts(widths, actualScrollX);
        int[] tops = starts(heights, actualScrollY);
        for (Cell cell : cells.values()) {
            int left = lefts[cell.column + 1];
            int top = tops[cell.row + 1];
            cell.view.layout(left, top, left + widths[cell.column + 1], top + heights[cell.row + 1]);
        }
        invalidate();
    }

    /**
     * Start of each header and cell: the header at 0, the cells after it less the scroll.
     */
    private static int[] starts(int[] sizes, int scroll) {
        int[] starts = new int[sizes.length];
        int position = sizes[0] - scroll;
        for (int i = 1; i < sizes.length; i++) {
            starts[i] = position;
            position += sizes[i];
        }
        return starts;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
        return drawingOrder.length == childCount ? drawingOrder[drawingPosition] : drawingPosition;
    }

    /**
     * Body cells draw only right of the header column and below the header row.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        Cell cell = cellOfView.get(child);
        canvas.save();
        if (cell != null) {
            canvas.clipRect(cell.column < 0 ? 0 : widths[0], cell.row < 0 ? 0 : heights[0], getWidth(), getHeight());
        }
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restore();
        return more;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return drag(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        drag(event);
        return true;
    }

    /**
     * Follows the finger: a move past the touch slop starts a drag, and a drag scrolls through
     * scrollBy. Returns whether a drag is on, so that the cells keep taps and short moves.
     */
    private boolean drag(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (lastX - event.getX());
                int dy = (int) (lastY - event.getY());
                if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging && (dx != 0 || dy != 0)) {
                    lastX -= dx;
                    lastY -= dy;
                    scrollBy(dx, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }
}
