/*
 * Builds the view shown as a marker's info window and remembers which marker's window is open. A
 * view comes from the adapter's full window first, then the adapter's contents placed inside one
 * reusable default layout, then that layout filled with the marker's title and snippet, and
 * otherwise nothing. Because the default layout is a single shared instance, each call rebuilds it
 * for the latest marker, and AnnotationManager converts it to a bitmap descriptor straight after.
 * The selected id changes only through its setters; -1 means no marker.
 */
package vn.tormerel.map4dsdk.maps;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.tormerel.map4dsdk.R;
import vn.tormerel.map4dsdk.annotations.MFMarker;

class InfoWindowManager {

  /**
   * -1 marks no selection; ids below zero are never reported as shown.
   */
  private long selectedMarkerId = -1;

  @Nullable
  private Map4D.InfoWindowAdapter infoWindowAdapter;

  /**
   * Inflated once with MapContext's context, with no parent, and reused for every marker.
   */
  private final View defaultInfoWindowView;

  /**
   * Kept so the title and snippet can be re-added after adapter contents replace them.
   */
  private final View titleView;

  private final View snippetView;

  InfoWindowManager() {
    defaultInfoWindowView = LayoutInflater.from(MapContext.getContext())
        .inflate(R.layout.map4d_custom_info_window, null);
    titleView = defaultInfoWindowView.findViewById(R.id.title);
    snippetView = defaultInfoWindowView.findViewById(R.id.snippet);
  }

  void setInfoWindowAdapter(@Nullable Map4D.InfoWindowAdapter infoWindowAdapter) {
    this.infoWindowAdapter = infoWindowAdapter;
  }

  @Nullable
  Map4D.InfoWindowAdapter getInfoWindowAdapter() {
    return infoWindowAdapter;
  }

  View getDefaultInfoWindowView() {
    return defaultInfoWindowView;
  }

  /**
   * Both checks matter: without the lower bound, asking about id -1 while nothing is selected
   * would return true.
   */
  boolean isInfoWindowShown(long markerId) {
    return selectedMarkerId == markerId && selectedMarkerId > -1;
  }

  void setSelectedMarkerId(long markerId) {
    this.selectedMarkerId = markerId;
  }

  void removeSelectedMarkerId() {
    this.selectedMarkerId = -1;
  }

  long getSelectedMarkerId() {
    return selectedMarkerId;
  }

  View getInfoContents(MFMarker marker) {
    if (getInfoWindowAdapter() != null) {
      return getInfoWindowAdapter().getInfoContents(marker);
    }
    return null;
  }

  View getInfoWindow(MFMarker marker) {
    if (getInfoWindowAdapter() != null) {
      return getInfoWindowAdapter().getInfoWindow(marker);
    }
    return null;
  }

  /**
   * Precedence example: an adapter whose getInfoWindow returns null and getInfoContents returns a
   * view yields the default frame holding that view; with no adapter, title "A" and an empty
   * snippet, the default title view is returned.
   */
  View getInfoWindowView(MFMarker marker) {
    View infoWindowView = getInfoWindow(marker);
    if (infoWindowView != null) {
      return infoWindowView;
    }

    View infoWindowContentView = getInfoContents(marker);
    // Contents replace all children of the default view, which is assumed to be a LinearLayout,
    // until the next title and snippet.
    updateInfoWindowContent(infoWindowContentView);

    if (infoWindowContentView != null) {
      return getDefaultInfoWindowView();
    }

    final String title = marker.getTitle();
    final String snippet = marker.getSnippet();
    if ((title != null && !title.isEmpty()) || (snippet != null && !snippet.isEmpty())) {
      updateDefaultInfoWindowView(marker);
      return getDefaultInfoWindowView();
    }

    // Null means no window: no adapter view, and both title and snippet are null or empty.
    return null;
  }

  void updateInfoWindowContent(View infoWindowContentView) {
    if (infoWindowContentView != null) {
      ((LinearLayout) defaultInfoWindowView).removeAllViews();
      ((LinearLayout) defaultInfoWindowView).addView(infoWindowContentView);
    }
  }

  /**
   * Text is left untouched when both title and snippet are null or empty, keeping whatever the
   * shared view last held.
   */
  void updateDefaultInfoWindowView(MFMarker marker) {
    final String title = marker.getTitle();
    final String snippet = marker.getSnippet();
    if ((title != null && !title.isEmpty()) || (snippet != null && !snippet.isEmpty())) {
      // Adapter contents may have taken the place of the title and snippet; they are put back.
      if (titleView.getParent() == null) {
        ((LinearLayout) defaultInfoWindowView).removeAllViews();
        ((LinearLayout) defaultInfoWindowView).addView(titleView);
        ((LinearLayout) defaultInfoWindowView).addView(snippetView);
      }
      ((TextView) defaultInfoWindowView.findViewById(R.id.title)).setText(title);
      ((TextView) defaultInfoWindowView.findViewById(R.id.snippet)).setText(snippet);
    }
  }
}
