/*
 * Collects the 38 child views of the microchip activity layout, plus its RelativeLayout root, into
 * one object with a public final field per view. Both inflate overloads create the view tree and
 * hand it to bind, which looks up every child in alphabetical order of field name and passes them
 * to the private constructor in that same order. bind returns only after all 38 lookups succeed,
 * so code holding a binding can use any field without a null check. getRoot gives back the root
 * that bind received.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.belmevio.lightblueexplorer.R;
import com.belmevio.lightblueexplorer.views.SwitchPlus;

public final class MicrochipBinding {
  /**
   * Kept private so callers reach the root only through getRoot, which returns it typed as
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View because bind stores this lookup without a cast, so any view class under
   * accel_center is accepted.
   */
  @NonNull
  public final View accelCenter;

  /**
   * The container, label, progress bar and value fields come in X, Y and Z sets; all twelve are
   * separate required lookups, so dropping one axis from the layout makes bind throw.
   */
  @NonNull
  public final RelativeLayout accelContainerX;

  @NonNull
  public final RelativeLayout accelContainerY;

  @NonNull
  public final RelativeLayout accelContainerZ;

  @NonNull
  public final TextView accelLabelX;

  @NonNull
  public final TextView accelLabelY;

  @NonNull
  public final TextView accelLabelZ;

  @NonNull
  public final ProgressBar accelProgressbarX;

  @NonNull
  public final ProgressBar accelProgressbarY;

  @NonNull
  public final ProgressBar accelProgressbarZ;

  @NonNull
  public final TextView accelValueX;

  @NonNull
  public final TextView accelValueY;

  @NonNull
  public final TextView accelValueZ;

  @NonNull
  public final Button clearButton;

  @NonNull
  public final TextView developmentBoard;

  /**
   * Like accelCenter and tempCenter, held as a plain View with no class check on lookup.
   */
  @NonNull
  public final View dummyVertCenter;

  /**
   * Cast to the Material Components TabLayout in bind, so the layout must use that class or a
   * subclass under language_tabs.
   */
  @NonNull
  public final TabLayout languageTabs;

  /**
   * SwitchPlus is the app's own view class; bind casts to it, so the layout must declare that
   * class under led_switch_one and led_switch_two.
   */
  @NonNull
  public final SwitchPlus ledSwitchOne;

  @NonNull
  public final SwitchPlus ledSwitchTwo;

  /**
   * loadingContainer, loadingMicrochipDescription and loadingMicrochipProgressBar are all required
   * lookups; binding only stores them and leaves their visibility as the layout sets it.
   */
  @NonNull
  public final RelativeLayout loadingContainer;

  @NonNull
  public final TextView loadingMicrochipDescription;

  @NonNull
  public final ProgressBar loadingMicrochipProgressBar;

  @NonNull
  public final LinearLayout microchipComponentContainer;

  @NonNull
  public final LinearLayout microchipContainer;

  @NonNull
  public final Button microchipReferencesButton;

  @NonNull
  public final TextView microchipTitle;

  @NonNull
  public final LinearLayout microchipTitleContainer;

  /**
   * notPushedText and pushedText are two separate required views; nothing here links their states.
   */
  @NonNull
  public final TextView notPushedText;

  @NonNull
  public final TextView pushedText;

  @NonNull
  public final LinearLayout serialLabelContainer;

  /**
   * serialScrollView and serialTextView are found by their own IDs, so both must carry IDs in the
   * layout even if one is nested in the other.
   */
  @NonNull
  public final ScrollView serialScrollView;

  @NonNull
  public final TextView serialTextView;

  @NonNull
  public final LinearLayout serialWriteContainer;

  @NonNull
  public final View tempCenter;

  /**
   * Second TabLayout field; it and languageTabs are told apart only by ID, so both must keep
   * distinct IDs.
   */
  @NonNull
  public final TabLayout tempTypeTabs;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final Button writeButton;

  @NonNull
  public final EditText writeEditText;

  /**
   * Parameter order matches field order and the argument order in bind; same-typed neighbours such
   * as the three accelValue text views would still compile if swapped, silently crossing the
   * wiring.
   */
  private MicrochipBinding(@NonNull RelativeLayout rootView, @NonNull View accelCenter,
      @NonNull RelativeLayout accelContainerX, @NonNull RelativeLayout accelContainerY,
      @NonNull RelativeLayout accelContainerZ, @NonNull TextView accelLabelX,
      @NonNull TextView accelLabelY, @NonNull TextView accelLabelZ,
      @NonNull ProgressBar accelProgressbarX, @NonNull ProgressBar accelProgressbarY,
      @NonNull ProgressBar accelProgressbarZ, @NonNull TextView accelValueX,
      @NonNull TextView accelValueY, @NonNull TextView accelValueZ, @NonNull Button clearButton,
      @NonNull TextView developmentBoard, @NonNull View dummyVertCenter,
      @NonNull TabLayout languageTabs, @NonNull SwitchPlus ledSwitchOne,
      @NonNull SwitchPlus ledSwitchTwo, @NonNull RelativeLayout loadingContainer,
      @NonNull TextView loadingMicrochipDescription,
      @NonNull ProgressBar loadingMicrochipProgressBar,
      @NonNull LinearLayout microchipComponentContainer, @NonNull LinearLayout microchipContainer,
      @NonNull Button microchipReferencesButton, @NonNull TextView microchipTitle,
      @NonNull LinearLayout microchipTitleContainer, @NonNull TextView notPushedText,
      @NonNull TextView pushedText, @NonNull LinearLayout serialLabelContainer,
      @NonNull ScrollView serialScrollView, @NonNull TextView serialTextView,
      @NonNull LinearLayout serialWriteContainer, @NonNull View tempCenter,
      @NonNull TabLayout tempTypeTabs, @NonNull TextView temperatureText,
      @NonNull Button writeButton, @NonNull EditText writeEditText) {
    // Each field is final and assigned once here, so a binding keeps pointing at the views found
    // by the bind call that made it.
    this.rootView = rootView;
    this.accelCenter = accelCenter;
    this.accelContainerX = accelContainerX;
    this.accelContainerY = accelContainerY;
    this.accelContainerZ = accelContainerZ;
    this.accelLabelX = accelLabelX;
    this.accelLabelY = accelLabelY;
    this.accelLabelZ = accelLabelZ;
    this.accelProgressbarX = accelProgressbarX;
    this.accelProgressbarY = accelProgressbarY;
    this.accelProgressbarZ = accelProgressbarZ;
    this.accelValueX = accelValueX;
    this.accelValueY = accelValueY;
    this.accelValueZ = accelValueZ;
    this.clearButton = clearButton;
    this.developmentBoard = developmentBoard;
    this.dummyVertCenter = dummyVertCenter;
    this.languageTabs = languageTabs;
    this.ledSwitchOne = ledSwitchOne;
    this.ledSwitchTwo = ledSwitchTwo;
    this.loadingContainer = loadingContainer;
    this.loadingMicrochipDescription = loadingMicrochipDescription;
    this.loadingMicrochipProgressBar = loadingMicrochipProgressBar;
    this.microchipComponentContainer = microchipComponentContainer;
    this.microchipContainer = microchipContainer;
    this.microchipReferencesButton = microchipReferencesButton;
    this.microchipTitle = microchipTitle;
    this.microchipTitleContainer = microchipTitleContainer;
    this.notPushedText = notPushedText;
    this.pushedText = pushedText;
    this.serialLabelContainer = serialLabelContainer;
    this.serialScrollView = serialScrollView;
    this.serialTextView = serialTextView;
    this.serialWriteContainer = serialWriteContainer;
    this.tempCenter = tempCenter;
    this.tempTypeTabs = tempTypeTabs;
    this.temperatureText = temperatureText;
    this.writeButton = writeButton;
    this.writeEditText = writeEditText;
  }

  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same RelativeLayout instance that bind received as rootView.
    return rootView;
  }

  @NonNull
  public static MicrochipBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot build layout params for the root, so its layout_
    // attributes are not applied; suited to callers that attach the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MicrochipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so a given parent only supplies layout params; attaching happens
    // below and only on request.
    View root = inflater.inflate(R.layout.activity_microchip, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MicrochipBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one leaves the block and is reported by ID.
    int id;
    missingId: {
      id = R.id.accel_center;
      // No cast, so this step checks only that a view with this ID exists, not its class.
      View accelCenter = ViewBindings.findChildViewById(rootView, id);
      if (accelCenter == null) {
        break missingId;
      }

      id = R.id.accel_container_x;
      // From here on each result is cast before the null check; casting null is legal in Java, so
      // a missing view still reaches the break, while a present view of the wrong class throws
      // ClassCastException here.
      RelativeLayout accelContainerX = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (accelContainerX == null) {
        break missingId;
      }

      id = R.id.accel_container_y;
      RelativeLayout accelContainerY = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (accelContainerY == null) {
        break missingId;
      }

      id = R.id.accel_container_z;
      RelativeLayout accelContainerZ = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (accelContainerZ == null) {
        break missingId;
      }

      id = R.id.accel_label_x;
      TextView accelLabelX = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accelLabelX == null) {
        break missingId;
      }

      id = R.id.accel_label_y;
      TextView accelLabelY = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accelLabelY == null) {
        break missingId;
      }

      id = R.id.accel_label_z;
      TextView accelLabelZ = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accelLabelZ == null) {
        break missingId;
      }

      id = R.id.accel_progressbar_x;
      // Each ProgressBar is stored as found; binding leaves its range and progress as the layout
      // declares them.
      ProgressBar accelProgressbarX = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (accelProgressbarX == null) {
        break missingId;
      }

      id = R.id.accel_progressbar_y;
      ProgressBar accelProgressbarY = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (accelProgressbarY == null) {
        break missingId;
      }

      id = R.id.accel_progressbar_z;
      ProgressBar accelProgressbarZ = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (accelProgressbarZ == null) {
        break missingId;
      }

      id = R.id.accel_value_x;
      TextView accelValueX = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accelValueX == null) {
        break missingId;
      }

      id = R.id.accel_value_y;
      TextView accelValueY = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accelValueY == null) {
        break missingId;
      }

      id = R.id.accel_value_z;
      TextView accelValueZ = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (accelValueZ == null) {
        break missingId;
      }

      id = R.id.clear_button;
      // Buttons are stored without listeners; binding attaches no click handling.
      Button clearButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.development_board;
      TextView developmentBoard = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (developmentBoard == null) {
        break missingId;
      }

      id = R.id.dummy_vert_center;
      View dummyVertCenter = ViewBindings.findChildViewById(rootView, id);
      if (dummyVertCenter == null) {
        break missingId;
      }

      id = R.id.language_tabs;
      TabLayout languageTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (languageTabs == null) {
        break missingId;
      }

      id = R.id.led_switch_one;
      // Cast to the app's SwitchPlus; a plain switch under this ID would fail with
      // ClassCastException rather than the missing-view exception.
      SwitchPlus ledSwitchOne = (SwitchPlus) ViewBindings.findChildViewById(rootView, id);
      if (ledSwitchOne == null) {
        break missingId;
      }

      id = R.id.led_switch_two;
      SwitchPlus ledSwitchTwo = (SwitchPlus) ViewBindings.findChildViewById(rootView, id);
      if (ledSwitchTwo == null) {
        break missingId;
      }

      id = R.id.loading_container;
      RelativeLayout loadingContainer = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.loading_microchip_description;
      TextView loadingMicrochipDescription = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (loadingMicrochipDescription == null) {
        break missingId;
      }

      id = R.id.loading_microchip_progress_bar;
      // loading_microchip_progress_bar is looked up from the root like the others, not through
      // loadingContainer, so its place in the hierarchy does not matter as long as it lies under
      // the root.
      ProgressBar loadingMicrochipProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (loadingMicrochipProgressBar == null) {
        break missingId;
      }

      id = R.id.microchip_component_container;
      // The two microchip LinearLayout containers are distinct required views; each must keep its
      // own ID in the layout.
      LinearLayout microchipComponentContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (microchipComponentContainer == null) {
        break missingId;
      }

      id = R.id.microchip_container;
      LinearLayout microchipContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (microchipContainer == null) {
        break missingId;
      }

      id = R.id.microchip_references_button;
      Button microchipReferencesButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (microchipReferencesButton == null) {
        break missingId;
      }

      id = R.id.microchip_title;
      TextView microchipTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (microchipTitle == null) {
        break missingId;
      }

      id = R.id.microchip_title_container;
      LinearLayout microchipTitleContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (microchipTitleContainer == null) {
        break missingId;
      }

      id = R.id.not_pushed_text;
      TextView notPushedText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (notPushedText == null) {
        break missingId;
      }

      id = R.id.pushed_text;
      TextView pushedText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (pushedText == null) {
        break missingId;
      }

      id = R.id.serial_label_container;
      LinearLayout serialLabelContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (serialLabelContainer == null) {
        break missingId;
      }

      id = R.id.serial_scroll_view;
      ScrollView serialScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (serialScrollView == null) {
        break missingId;
      }

      id = R.id.serial_text_view;
      TextView serialTextView = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (serialTextView == null) {
        break missingId;
      }

      id = R.id.serial_write_container;
      LinearLayout serialWriteContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (serialWriteContainer == null) {
        break missingId;
      }

      id = R.id.temp_center;
      View tempCenter = ViewBindings.findChildViewById(rootView, id);
      if (tempCenter == null) {
        break missingId;
      }

      id = R.id.temp_type_tabs;
      TabLayout tempTypeTabs = (TabLayout) ViewBindings.findChildViewById(rootView, id);
      if (tempTypeTabs == null) {
        break missingId;
      }

      id = R.id.temperature_text;
      TextView temperatureText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (temperatureText == null) {
        break missingId;
      }

      id = R.id.write_button;
      Button writeButton = (Button) ViewBindings.findChildViewById(rootView, id);
      if (writeButton == null) {
        break missingId;
      }

      id = R.id.write_edit_text;
      // Last lookup in alphabetical order; reaching the return below means all 38 children were
      // found.
      EditText writeEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (writeEditText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order one for one, which is also
      // alphabetical by field name.
      return new MicrochipBinding((RelativeLayout) rootView, accelCenter, accelContainerX,
          accelContainerY, accelContainerZ, accelLabelX, accelLabelY, accelLabelZ,
          accelProgressbarX, accelProgressbarY, accelProgressbarZ, accelValueX, accelValueY,
          accelValueZ, clearButton, developmentBoard, dummyVertCenter, languageTabs, ledSwitchOne,
          ledSwitchTwo, loadingContainer, loadingMicrochipDescription, loadingMicrochipProgressBar,
          microchipComponentContainer, microchipContainer, microchipReferencesButton,
          microchipTitle, microchipTitleContainer, notPushedText, pushedText, serialLabelContainer,
          serialScrollView, serialTextView, serialWriteContainer, tempCenter, tempTypeTabs,
          temperatureText, writeButton, writeEditText);
    }
    // Reached only through a break, so id holds the ID of the first missing view in alphabetical
    // order; for example, if every view up to write_button is found but write_edit_text is not,
    // the resource name ends in id/write_edit_text. Other missing views after it go unreported
    // until this one is restored.
    String missingId = rootView.getResources().getResourceName(id);
    // bind therefore never returns null: it returns a complete binding or throws, and
    // NullPointerException is the type callers must catch for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
