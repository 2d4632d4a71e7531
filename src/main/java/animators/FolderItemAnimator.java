package animators;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates the items a folder shows or hides when it opens or closes: they fade and move in and
 * out with the durations the list sets.
 */
public class FolderItemAnimator extends DefaultItemAnimator {
}
