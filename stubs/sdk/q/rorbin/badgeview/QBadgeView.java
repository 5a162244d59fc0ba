// Stand-in for BadgeView's QBadgeView (q.rorbin.badgeview), written from the app's callers.
// bindTarget lays this view over the target in an overlay (the target's own when it is a
// ViewGroup, else its parent's) and keeps it there as the target moves; it draws a red pill with
// the number in white at the gravity corner, moved in by the offsets. A number of 0 or less, or
// hide(), draws nothing. The badge cannot be dragged away here, so no drag state ever changes.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pill = new RectF();
    private View target;
    private ViewGroup host;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE53935);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    @Override
    public Badge bindTarget(View target) {
        this.target = target;
        // The badge goes into the host's overlay. The library differs: it puts the target into a
        // new container in the target's parent. So here the target keeps its place and parent in
        // the layout.
        host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        if (host != null) {
            host.getOverlay().add(this);
            target.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    place();
                }
            });
            place();
        }
        return this;
    }

    private void place() {
        if (host == target) {
            layout(0, 0, target.getWidth(), target.getHeight());
        } else {
            layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        }
        invalidate();
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1;
        this.offsetX = offsetX * scale;
        this.offsetY = offsetY * scale;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offset, boolean isDpValue) {
        return setGravityOffset(offset, offset, isDpValue);
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public void hide(boolean animate) {
        // The animate flag is ignored and the badge just disappears at once. In the library,
        // passing true animates the badge away.
        setBadgeNumber(0);
    }

    @Override
    public Badge setOnDragStateChangedListener(OnDragStateChangedListener listener) {
        // The listener is dropped and nothing here ever calls it. In the library, dragging the
        // badge reports each drag state to this listener.
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number <= 0) {
            return;
        }
        String text = number > 99 ? "99+" : String.valueOf(number);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float height = metrics.descent - metrics.ascent + 4 * getResources().getDisplayMetrics().density;
        float width = Math.max(height, textPaint.measureText(text) + height / 2);
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        float left;
        switch (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                left = offsetX;
                break;
            case Gravity.RIGHT:
                left = getWidth() - offsetX - width;
                break;
            default:
                left = (getWidth() - width) / 2;
        }
        float top;
        switch (absolute & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                top = offsetY;
                break;
            case Gravity.BOTTOM:
                top = getHeight() - offsetY - height;
                break;
            default:
                top = (getHeight() - height) / 2;
        }
        pill.set(left, top, left + width, top + height);
        canvas.drawRoundRect(pill, height / 2, height / 2, backgroundPaint);
        canvas.drawText(text, pill.centerX(), pill.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
