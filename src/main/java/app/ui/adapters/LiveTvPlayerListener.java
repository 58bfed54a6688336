package app.ui.adapters;

import V.C_2;
import V.E_2;
import V.H_2;
import V.I_2;
import V.J_2;
import V.K_2;
import V.L_2;
import V.M_2;
import V.Y_2;
import V.a0_2;
import V.d0_2;
import V.z_2;

import android.widget.TextView;

import com.veldera.app.R;
import com.veldera.app.ui.live.LiveTvActivity;

import java.util.List;
import java.util.Locale;

/**
 * Only c and v react to the player; every other L_2 callback is left empty. The error overlay is
 * shown by v and stays up until c reports state 3.
 */
public final class LiveTvPlayerListener implements L_2 {
    public final LiveTvActivity activity;

    public LiveTvPlayerListener(LiveTvActivity liveTvActivity) {
        this.activity = liveTvActivity;
    }

    @Override
    public final void B(X.c_2 value) {
    }

    @Override
    public final void C(C_2 value) {
    }

    @Override
    public final void E(boolean flag) {
    }

    @Override
    public final void F(d0_2 value) {
    }

    @Override
    public final void a(int value) {
    }

    @Override
    public final void b(E_2 value) {
    }

    @Override
    public final void c(int state) {
        // State 3: playback is ready, so the error overlay is hidden
        if (state == 3) {
            // 8 is View.GONE, so the hidden overlay also gives up its layout space.
            this.activity.findViewById(R.id.playback_error_overlay).setVisibility(8);
        }
    }

    @Override
    public final void d(z_2 value, int reason) {
    }

    @Override
    public final void e(int value) {
    }

    @Override
    public final void g(I_2 value) {
    }

    @Override
    public final void h(boolean flag) {
    }

    @Override
    public final void i(int first, int second) {
    }

    @Override
    public final void j(int value) {
    }

    @Override
    public final void k(K_2 value) {
    }

    @Override
    public final void n(Y_2 value) {
    }

    @Override
    public final void o(int reason, M_2 oldPosition, M_2 newPosition) {
    }

    @Override
    public final void p(boolean flag) {
    }

    @Override
    public final void q() {
    }

    @Override
    public final void s(boolean flag) {
    }

    @Override
    public final void t(H_2 value) {
    }

    @Override
    public final void u(List values) {
    }

    @Override
    public final void v(H_2 error) {
        v2.h_2.e(error, "error");
        // Underscores become spaces, and the lowercasing uses Locale.ROOT so the text does not
        // change with the device language, as it would for the Turkish dotless i.
        String str = D2.f_2.v0(error.a(), "ERROR_CODE_").replace('_', ' ');
        v2.h_2.d(str, "replace(...)");
        String str2 = str.toLowerCase(Locale.ROOT);
        v2.h_2.d(str2, "toLowerCase(...)");
        int flags = LiveTvActivity.stateFlags;
        LiveTvActivity liveTvActivity = this.activity;
        // 0 is View.VISIBLE. These view calls must run on the UI thread, like any Android view
        // update.
        liveTvActivity.findViewById(R.id.playback_error_overlay).setVisibility(0);
        ((TextView) liveTvActivity.findViewById(R.id.playback_error_text)).setText(liveTvActivity.getString(R.string.live_error_code, str2));
    }

    @Override
    public final void w(int value, boolean flag) {
    }

    @Override
    public final void x(J_2 value) {
    }

    @Override
    public final void y(int value, boolean flag) {
    }

    @Override
    public final void z(a0_2 value) {
    }
}
