/*
 * Background thread, started by TVGridResponseCallback, that runs TVGridActivity.buildGrid for its
 * activity; the byte argument only selects the package-visible constructor.
 */
package tv.evrodor.activity;

final class TVGridLoaderThread extends Thread
{
    private TVGridActivity activity;
    
    private TVGridLoaderThread(final TVGridActivity activity) {
        this.activity = activity;
    }
    
    TVGridLoaderThread(final TVGridActivity activity, final byte ignored) {
        this(activity);
    }
    
    @Override
    public final void run() {
        TVGridActivity.buildGrid(this.activity);
    }
}
