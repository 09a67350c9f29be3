package app.view.insets;

import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import b.h.j.k;
import b.h.j.m;
import b.h.j.v;

public class WindowInsetsDispatcher implements k {
   /**
    * Reused across calls rather than allocated per dispatch.
    */
   public final Rect cachedRect;
   public final InsetsHostView host;

   public WindowInsetsDispatcher(InsetsHostView host) {
      this.host = host;
      this.cachedRect = new Rect();
   }

   @Override
   public v a(View view, v windowInsets) {
      v dispatched = m.i(view, windowInsets);
      if(dispatched.e()) {
         return dispatched;
      } else {
         Rect r = this.cachedRect;
         r.left = dispatched.b();
         r.top = dispatched.d();
         r.right = dispatched.c();
         r.bottom = dispatched.a();

         int childCount = this.host.getChildCount();
         // Every child gets the same incoming insets, not what an earlier child left. The rect
         // keeps the smallest value per side, so one child leaving top 0 makes top 0.
         for(int i = 0; i < childCount; ++i) {
            View child = this.host.getChildAt(i);
            WindowInsets insets = (WindowInsets)v.f(dispatched);
            WindowInsets dispatchedInsets = child.dispatchApplyWindowInsets(insets);
            // A changed result is copied into a new WindowInsets before its values are read.
            if(!dispatchedInsets.equals(insets)) {
               insets = new WindowInsets(dispatchedInsets);
            }

            v dispatched1 = v.g(insets);
            this.cachedRect.left = Math.min(dispatched1.b(), this.cachedRect.left);
            this.cachedRect.top = Math.min(dispatched1.d(), this.cachedRect.top);
            this.cachedRect.right = Math.min(dispatched1.c(), this.cachedRect.right);
            this.cachedRect.bottom = Math.min(dispatched1.a(), this.cachedRect.bottom);
         }

         // Returns a copy of the incoming insets with only the system window values replaced by
         // the per-side minimums.
         return new v(((WindowInsets) dispatched.a).replaceSystemWindowInsets(this.cachedRect.left, this.cachedRect.top, this.cachedRect.right, this.cachedRect.bottom));
      }
   }
}
