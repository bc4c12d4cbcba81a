/*
 * Login screen. onCreateView wires up the credential fields and listeners and prefills remembered
 * credentials. It then takes one of three paths: it auto-logs in, restores the expanded progress
 * container after recreation, or schedules HideProgressRunnable after 600 ms. A manual login goes
 * through LoginClickListener, which collapses progressView; CollapseAnimationListener then calls
 * startSpinner and sendLogin. The package-private view fields are shared with those listener
 * classes, which read and change them directly.
 */
package tv.evrodor.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import tv.evrodor.net.MwUrls;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ValueAnimator;

import java.util.Map;

import org.videolan.vlc.KTVApplication;

import tv.evrodor.R;
import tv.evrodor.model.api.AuthStore;
import tv.evrodor.net.FormRequest;

/**
 * Login Fragment
 */
public final class LoginFragment extends BaseFragment {

    /**
     * These fields are assigned in onCreateView and used by listener classes in this package; they
     * stay null until the view is created.
     */
    EditText loginField;
    EditText passwordField;
    CheckBox rememberMe;
    SharedPreferences preferences;
    TextView errorView;
    ImageView spinner;
    View progressView;

    /**
     * Queues the manual login request under the tag login, with replies going to the RememberLogin
     * listeners; the auto-login path uses LoginSuccessListener and LoginErrorListener instead.
     */
    static void sendLogin(LoginFragment fragment, Map params) {
        FormRequest request = new FormRequest(MwUrls.login(), params, new RememberLoginSuccessListener(fragment), new RememberLoginErrorListener(fragment));
        KTVApplication.getInstance().addToRequestQueue(request, "login");
    }

    /**
     * Stops the rotation started by startSpinner by clearing the spinner's animation.
     */
    static void stopSpinner(LoginFragment fragment) {
        fragment.spinner.clearAnimation();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.login_fragment, container, false);

        // onSaveInstanceState always stores animation=true, so a recreated view shows progressView
        // at full height instead of taking the delayed branch.
        final boolean animation = savedInstanceState != null && savedInstanceState.getBoolean("animation", false);

        loginField = (EditText) view.findViewById(R.id.login);
        passwordField = (EditText) view.findViewById(R.id.pass);
        // The password field accepts digits only, and the transformation method masks them as they
        // are typed.
        passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
        errorView = (TextView) view.findViewById(R.id.error);
        errorView.setVisibility(View.INVISIBLE);
        final Handler handler = new Handler();
        // The field may be null; it is read at the auto-login check only after isAutoIn, which is
        // false when preferences are null.
        preferences = KTVApplication.getAppPreferences();

        // Prefill needs rememberMe set and both keys saved; otherwise the fields stay empty.
        if (preferences != null && preferences.getBoolean("rememberMe", false) && preferences.contains("login") && preferences.contains("pass")) {
            loginField.setText(preferences.getString("login", ""));
            passwordField.setText(preferences.getString("pass", ""));
        }

        rememberMe = (CheckBox) view.findViewById(R.id.rememberme);
        spinner = (ImageView) view.findViewById(R.id.icon);
        progressView = view.findViewById(R.id.progress);

        view.findViewById(R.id.rememberme_layout).setOnClickListener(new RememberMeClickListener(this));
        view.findViewById(R.id.clear_fields).setOnClickListener(new ClearFieldsListener(this));
        view.findViewById(R.id.error).setOnClickListener(new ErrorClickListener(this));

        view.findViewById(R.id.apply).setOnClickListener(new LoginClickListener(this));

        // This local shadows the field and is read again from the application; isAutoIn is false
        // when it is null.
        final SharedPreferences preferences = KTVApplication.getAppPreferences();
        final boolean isAutoIn = preferences != null && preferences.getBoolean("autoIn", false);

        // Auto login runs only when autoIn is set and changeSubscription is not, and it sends the
        // AuthStore params without the typed fields.
        if (isAutoIn && !this.preferences.getBoolean("changeSubscription", false)) {
            startSpinner();
            final Map<String, String> params = AuthStore.toParams();
            final FormRequest request = new FormRequest(MwUrls.login(), params, new LoginSuccessListener(this), new LoginErrorListener(this));
            KTVApplication.getInstance().addToRequestQueue(request, "login");
        } else if (animation) {
            progressView.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.full_container_height);
            progressView.requestLayout();
            progressView.setVisibility(View.VISIBLE);
        } else {
            // On a fresh start without auto login, HideProgressRunnable runs after 600 ms on the
            // Handler of the thread that created the view.
            handler.postDelayed(new HideProgressRunnable(this), 600);
        }

        return view;
    }

    /**
     * Spins the spinner image around its centre, one decelerating turn every 1000 ms, repeated
     * forever until stopSpinner clears it.
     */
    final void startSpinner() {
        final AnimationSet anim = new AnimationSet(true);
        final RotateAnimation rotate = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setInterpolator(new DecelerateInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        anim.addAnimation(rotate);
        spinner.startAnimation(anim);
    }

    /**
     * Grows v from 0 to the full container height over 500 ms, and ExpandAnimationListener shows v
     * and the error text at the end; a detached fragment skips this, since resources need an
     * activity.
     */
    public final void expand(final View v) {
        if (isAdded()) {
            ValueAnimator animator = ValueAnimator.ofInt(new int[]{0, getResources().getDimensionPixelSize(R.dimen.full_container_height)});
            animator.setDuration(500);
            animator.addUpdateListener(new ExpandUpdateListener(this, v));
            animator.addListener(new ExpandAnimationListener(this, v));
            animator.start();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This is set on every save, so the next onCreateView takes the restore branch.
        outState.putBoolean("animation", true);
    }
}
