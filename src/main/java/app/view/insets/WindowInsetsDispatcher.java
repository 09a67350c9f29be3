/*
 * Applies window insets to a container and then to each of its children, returning the
 * system-window insets reduced on each side to the smallest value any child left over.
 */
package app.view.insets;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class WindowInsetsDispatcher implements OnApplyWindowInsetsListener {
   public final Rect cachedRect;
   public final ViewGroup host;

   public WindowInsetsDispatcher(ViewGroup host) {
      this.host = host;
      this.cachedRect = new Rect();
   }

   @Override
   public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
      // The view applies the insets itself first; if that consumes them, the children are skipped.
      WindowInsetsCompat dispatched = ViewCompat.onApplyWindowInsets(view, windowInsets);
      if(dispatched.isConsumed()) {
         return dispatched;
      } else {
         // The rectangle is reused across calls and reseeded here with the full insets before the
         // children are measured against them.
         Rect r = this.cachedRect;
         r.left = dispatched.getSystemWindowInsetLeft();
         r.top = dispatched.getSystemWindowInsetTop();
         r.right = dispatched.getSystemWindowInsetRight();
         r.bottom = dispatched.getSystemWindowInsetBottom();

         int childCount = this.host.getChildCount();
         for(int i = 0; i < childCount; ++i) {
            View child = this.host.getChildAt(i);
            // Every child gets the same insets, not what the previous child returned.
            WindowInsetsCompat dispatched1 = ViewCompat.dispatchApplyWindowInsets(child, dispatched);
            // Per side, the smallest remaining value wins: with top 48, one child returning top 0
            // makes the result top 0 even if another returns 48.
            this.cachedRect.left = Math.min(dispatched1.getSystemWindowInsetLeft(), this.cachedRect.left);
            this.cachedRect.top = Math.min(dispatched1.getSystemWindowInsetTop(), this.cachedRect.top);
            this.cachedRect.right = Math.min(dispatched1.getSystemWindowInsetRight(), this.cachedRect.right);
            this.cachedRect.bottom = Math.min(dispatched1.getSystemWindowInsetBottom(), this.cachedRect.bottom);
         }

         return dispatched.replaceSystemWindowInsets(this.cachedRect.left, this.cachedRect.top, this.cachedRect.right, this.cachedRect.bottom);
      }
   }
}
