package tv.evrodor.settings;

/**
 * When run, passes the login fragment's progressView to its expand method, the same call the login
 * listeners make after a failed attempt.
 */
final class HideProgressRunnable implements Runnable
{
    private LoginFragment fragment;

    HideProgressRunnable(LoginFragment fragment) {this.fragment = fragment;}

    @Override
    public final void run()
    {
        fragment.expand(fragment.progressView);
    }
}
