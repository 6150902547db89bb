/*
 * Deletes each path off the main thread, then calls the listener once on the main thread, whatever
 * each delete returned.
 */
package app.media;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the given files in the background, then tells the listener.
 */
public class DeleteFilesTask extends AsyncTask<String, String, String> {
    Context context;
    ArrayList<String> paths;
    DeleteListener listener;

    public DeleteFilesTask(Context context, ArrayList<String> paths, DeleteListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        for (String path : paths) {
            // A missing file only makes delete return false, and the loop goes on to the next
            // path.
            new File(path).delete();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // Called once, after every path has been tried.
        listener.onSelectionCleared();
    }

    public interface DeleteListener {
        void onSelectionCleared();
    }
}
