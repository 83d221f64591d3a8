/*
 * Shows a horizontally paged set of views with a row of dots along the bottom that marks the
 * current page. The outer view group owns two children: the inner PageView, which lays its pages
 * side by side one width apart and slides between them with a Scroller, and a 20dp FrameLayout of
 * dot images. Adding and removing pages go through the outer class into PageView and then
 * refreshIndicate, which rebuilds the dots. Each snap in PageView calls refreshIndicate again and
 * then tells the PageChangeListener. startAutoLoop adds a five-second timer that keeps calling
 * nextScreen, wrapping from the last page to the first.
 */
package com.zenlano.jct.home;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Scroller;

import com.zenlano.jct.normal.R;

public class PageScrollView extends ViewGroup {

    /**
     * Created on the first changed layout, so refreshIndicate does nothing until then.
     */
    private FrameLayout indicateView;
    /**
     * Told the new page index after a snap that really moves the scroll position.
     */
    private PageChangeListener pageListener;
    public PageView pageView;
    private Context context;

    /**
     * 消息处理
     */
    Handler			loopHandler;

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PageScrollView(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        this.context = context;
        // pageView is created here but only attached in onLayout, so pages added before the first
        // layout are held in it while it still has no size.
        pageView = new PageView(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs only when size or position changed: any child other than the two owned views, such
        // as children inflated from XML, is moved into pageView so it becomes a page.
        if (changed) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = getChildAt(i);
                if (childView != pageView && childView != indicateView) {
                    removeView(childView);
                    pageView.addView(childView);
                }
            }
            // pageView fills this whole view; its own onLayout then places the pages one width
            // apart.
            pageView.layout(0, 0, getWidth(), getHeight());
            // super.addView is used because this class's addView would put pageView inside itself.
            // A later layout (a list header laid out at a new place) finds both already added.
            if (pageView.getParent() == null) super.addView(pageView);
            if (indicateView == null) {
                indicateView = new FrameLayout(context);
            }
            final float scale = context.getResources().getDisplayMetrics().density;
            // Dot bar height is 20dp converted to pixels and rounded: at density 1.5 it is
            // (int)(30 + 0.5) = 30 px, at density 2 it is 40 px.
            final int indicateViewHeight = (int)(20.0f * scale + 0.5f);//指示器的高度的20dp
            // The bar is pinned to the bottom edge across the full width, over the pages.
            indicateView.layout(0, getHeight() - indicateViewHeight, getWidth(), getHeight());
            if (indicateView.getParent() == null) super.addView(indicateView);
            // Called after the bar has a size, because the dot positions are computed from that
            // size.
            refreshIndicate();
        }
    }

    @Override
    public void addView(View child) {
        // Pages go into pageView, not this group, so this group keeps only pageView and the dot
        // bar as direct children.
        pageView.addView(child);
        refreshIndicate();
    }

    @Override
    public void removeViewAt(int index) {
        // The index counts pages inside pageView.
        pageView.removeViewAt(index);
        refreshIndicate();
    }

    @Override
    public void removeAllViews() {
        pageView.removeAllViews();
        refreshIndicate();
    }

    private void refreshIndicate() {
        // Bringing the bar to the front keeps the dots drawn over the pages. Dots are rebuilt only
        // when their count no longer matches the page count; after that every dot gets the
        // selected or unselected image.
        if (indicateView != null) {
            indicateView.bringToFront();
            int childCount = pageView.getChildCount();

            if (childCount <= 1) {
                indicateView.setVisibility(View.GONE);
            } else {
                indicateView.setVisibility(View.VISIBLE);
            }

            int indicateCount = indicateView.getChildCount();
            if (indicateCount != childCount) {
                indicateView.removeAllViews();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                for (int i = 0; i < childCount; i++) {
                    ImageView pointImg = new ImageView(context);
                    pointImg.setScaleType(ImageView.ScaleType.CENTER);
                    indicateView.addView(pointImg, params);
                    // Each dot is a square one thirtieth of the bar width and the row is centred:
                    // with a 600 px bar and 3 pages the dots are 20 px wide at x = 270, 290 and
                    // 310, and in a 40 px bar they sit at y = 10.
                    int pointDiaWidth = indicateView.getWidth() / 30;//小圆点的直径，把indicateView的宽分为30份
                    int left = (indicateView.getWidth() -  childCount * pointDiaWidth) / 2 + i * pointDiaWidth;
                    int top = indicateView.getHeight() / 2 - pointDiaWidth / 2;
                    pointImg.layout(left, top, left+pointDiaWidth, top+pointDiaWidth);
                }
                indicateCount = indicateView.getChildCount();
            }

            // Runs on every call, even when no dots were rebuilt, so the highlight follows
            // currentScreen.
            for (int i = 0; i < indicateCount; i++) {
                ImageView pointImg = (ImageView)((ViewGroup)indicateView).getChildAt(i);
                pointImg.setImageResource(i == pageView.currentScreen ? R.drawable.home_page1 : R.drawable.home_page2);
            }
            // After pages are removed currentScreen can point past the end; snapping to the last
            // page brings it back in range, and that snap calls this method again.
            if (pageView.currentScreen >= pageView.getChildCount()) {
                pageView.snapToScreen(pageView.getChildCount() - 1);
            }
        }
    }

    /**
     * The Handler is bound to the looper of the thread that first calls this. Clearing a pending
     * message 0 before posting makes a repeated call restart the five-second wait instead of
     * running two timers. Each handled message advances one page and posts the next, so one call
     * keeps the loop going.
     */
    protected void startAutoLoop() {
        if(loopHandler == null) {
            loopHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch(msg.what) {
                        case 0:		// 显示下一个
                            nextScreen();
                            loopHandler.sendEmptyMessageDelayed(0, 5000);				// 递归调用循环
                            break;
                    }
                }
            };
        }
        loopHandler.removeMessages(0);
        loopHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * 定义一个Scroller用于实现滑屏效果
     *
     */
    public class PageView extends ViewGroup {
        /**
         * Drives the animated slides started by snapToScreen; computeScroll reads it on each
         * frame.
         */
        private Scroller scroller;

        private int defaultScreen = 0;
        /**
         * Page the last snap aimed at; the outer class also reads it for the dots and for
         * nextScreen and previousScreen.
         */
        private int currentScreen;

        public FrameLayout indicateView;

        /**
         * X of the last touch point that was turned into scrolling.
         */
        private float mLastMotinX;

        /********变量区********/
        private float interceptTouchEventX;
        private float interceptTouchEventY;
        /**
         * Lives from a press to the lift that follows it, then is recycled and set to null.
         */
        private VelocityTracker tracker;
        /**
         * Horizontal speed in pixels per second above which lifting the finger turns one page
         * instead of snapping to the nearest page.
         */
        private final int SNAP_VELOCITY = 600;
        /*范围*/
        private float moveScape = 30;

        public PageView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init(context);
        }

        public PageView(Context context) {
            this(context, null);
        }

        private void init(Context context) {
            currentScreen = defaultScreen;
            scroller = new Scroller(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            if (changed) {
                int childWidth = getWidth();
                int childHeight = getHeight();

                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View childView = getChildAt(i);
                    // Page i spans x from i*width to (i+1)*width, so with width 720 the third page
                    // sits at 1440 to 2160.
                    childView.layout(i * childWidth, 0, (i + 1) * childWidth, childHeight);
                }
            }
        }

        @Override
        public void addView(View child) {
            super.addView(child);
            // The new page is placed in the next slot at once, so it is positioned even if no
            // layout pass with changed set follows.
            child.layout((getChildCount() - 1) * getWidth(), 0, getChildCount() * getWidth(), getHeight());
        }

        @Override
        public void computeScroll() {
            // Called while drawing; while the Scroller still runs, the view jumps to its current
            // point and asks for another frame, which calls this again.
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), scroller.getCurrY());
                postInvalidate();
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            // Every event goes to onTouchEvent first, so the pages follow the finger even while a
            // child receives the touch. MOVE is never intercepted; only a lift more than 30 px
            // from the press on either axis is taken, which sends the child a cancel instead of
            // the lift, so the drag is not treated as a tap.
            onTouchEvent(ev);
            //抬起时若移动距离超过moveScape,拦截
            if(ev.getAction()==MotionEvent.ACTION_DOWN){
                interceptTouchEventX = ev.getX();
                interceptTouchEventY = ev.getY();
            }else if(ev.getAction() == MotionEvent.ACTION_UP){
                if(Math.abs(ev.getX()-interceptTouchEventX)>moveScape||Math.abs(ev.getY()-interceptTouchEventY)>moveScape){
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            final int action = event.getAction();
            final float x = event.getX();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // 首次按下时创建速度追踪器
                    if(tracker == null){
                        // The tracker and the press are only recorded when no tracker exists yet.
                        tracker = VelocityTracker.obtain();
                        tracker.addMovement(event);
                    }
                    if (!scroller.isFinished()) {
                        // A press during a slide stops it where it is, so the drag continues from
                        // that point.
                        scroller.abortAnimation();
                    }
                    mLastMotinX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves left, which scrolls toward later pages.
                    int deltaX = (int) (mLastMotinX - x);
                    // At the first page's left edge or the last page's right edge the move is
                    // dropped and mLastMotinX is kept.
                    if (isCanMove(deltaX)) {
                        //判断是否需要滚动
                        //确定此次Move事件已经在右移或左移是手势时将其传入
                        if(tracker != null){
                            tracker.addMovement(event);
                        }
                        mLastMotinX = x;
                        scrollBy(deltaX, 0);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    int velocityX = 0;
                    if(tracker != null){
                        tracker.addMovement(event);
                        // Velocity in pixels per second; positive means the finger moved right.
                        tracker.computeCurrentVelocity(1000);
                        velocityX = (int)tracker.getXVelocity();
                    }
                    // A right fling past 600 goes back one page and a left fling forward one;
                    // otherwise, including a fling at either end, the nearest page wins.
                    if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
                        // Fling enough to move left
                        snapToScreen(currentScreen - 1);
                    } else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
                        // Fling enough to move right
                        snapToScreen(currentScreen + 1);
                    } else {
                        snapToDestination();
                    }

                    if (tracker != null) {
                        tracker.recycle();
                        tracker = null;
                    }
                    break;
            }
            return true;
        }

        /**
         * 处理一些边界值
         */
        private boolean isCanMove(int deltaX) {
            // False when at or before scroll 0 and moving further back, or at or past (count - 1)
            // * width and moving further forward; with 3 pages of width 720 that limit is 1440.
            return !((getScrollX() <= 0 && deltaX < 0) || (getScrollX() >= (getChildCount() - 1) * getWidth() && deltaX > 0));
        }

        public void snapToScreen(int whichScreen) {
            //让显示的屏幕不能小于0,大于最后一个屏幕
            whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
            //是否需要手势处理
            if (getScrollX() != (whichScreen * getWidth())) {
                //需要 计算相应的参数
                final int delta = whichScreen * getWidth() - getScrollX();
                // A 300 ms slide from the current scroll to whichScreen * width: from 900 to page
                // 2 at width 720 the delta is 540. With no pages the clamp above gives 0. A snap
                // to the position already shown changes nothing, not even the listener.
                scroller.startScroll(getScrollX(), 0, delta, 0, 300);
                currentScreen = whichScreen;
                //重置指示器面板
                refreshIndicate();
                invalidate();
                if (pageListener != null) {
                    pageListener.pageChange(currentScreen);
                }
            }
        }

        public void snapToDestination() {
            // 开始的坐标屏幕宽度的一般则一移动下一页
            final int screenWidth = getWidth();
            // Adding half a width before the division rounds to the nearest page: at width 720,
            // scroll 400 gives (400 + 360) / 720 = 1 and scroll 300 gives 0.
            final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
            snapToScreen(destScreen);
        }
    }

    /**
     * Receives the index of the page a snap moved to.
     */
    public interface PageChangeListener {
        public void pageChange(int index);
    }

    public void nextScreen() {
        // From the last page, or from past it, wraps to page 0.
        if (pageView.currentScreen >= pageView.getChildCount() - 1) {
            pageView.snapToScreen(0);
        } else {
            pageView.snapToScreen(pageView.currentScreen + 1);
        }
    }

    public void previousScreen() {
        // From page 0 wraps to the last page.
        if (pageView.currentScreen <= 0) {
            pageView.snapToScreen(pageView.getChildCount() - 1);
        } else {
            pageView.snapToScreen(pageView.currentScreen - 1);
        }
    }

    public void setPageListener(PageChangeListener pageListener) {
        this.pageListener = pageListener;
    }
}
