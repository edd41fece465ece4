/*
 * Holds fixed references to the six row layouts and eighteen keys of a HexKeyboard view: sixteen
 * digit buttons 0 to F, a backspace image button and a done button. The static bind method is the
 * only way to get an instance. It looks each of the twenty-four children up by resource id and
 * throws at the first one that is absent; otherwise it hands every view to the private
 * constructor. Unlike the other bindings in this package it has no inflate method, so the caller
 * must pass a HexKeyboard that is already inflated and whose children carry all twenty-four ids.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;

import com.belmevio.lightblueexplorer.R;
import com.belmevio.lightblueexplorer.views.HexKeyboard;

/**
 * Every field is final and set once in the constructor, so a binding always points at the views
 * found when bind ran. If the view tree is rebuilt, a new bind call is needed to pick up the new
 * views.
 */
public final class HexKeyboardBinding {
  /**
   * Kept private and typed as HexKeyboard so that getRoot can return the keyboard without a cast
   * at each call site.
   */
  @NonNull
  private final HexKeyboard rootView;

  @NonNull
  public final LinearLayout fifthHexKeyboardRow;

  @NonNull
  public final LinearLayout firstHexKeyboardRow;

  @NonNull
  public final LinearLayout fourthHexKeyboardRow;

  @NonNull
  public final Button hexKey0;

  @NonNull
  public final Button hexKey1;

  @NonNull
  public final Button hexKey2;

  @NonNull
  public final Button hexKey3;

  @NonNull
  public final Button hexKey4;

  @NonNull
  public final Button hexKey5;

  @NonNull
  public final Button hexKey6;

  @NonNull
  public final Button hexKey7;

  @NonNull
  public final Button hexKey8;

  @NonNull
  public final Button hexKey9;

  @NonNull
  public final Button hexKeyA;

  @NonNull
  public final Button hexKeyB;

  /**
   * This is the only key typed as ImageButton. Code that treats every key as a Button must handle
   * the backspace separately.
   */
  @NonNull
  public final ImageButton hexKeyBackspace;

  @NonNull
  public final Button hexKeyC;

  @NonNull
  public final Button hexKeyD;

  @NonNull
  public final Button hexKeyDone;

  @NonNull
  public final Button hexKeyE;

  @NonNull
  public final Button hexKeyF;

  @NonNull
  public final LinearLayout secondHexKeyboardRow;

  @NonNull
  public final LinearLayout sixthHexKeyboardRow;

  @NonNull
  public final LinearLayout thirdHexKeyboardRow;

  /**
   * Parameters follow the alphabetical order of the field names, not the visual row order, and
   * bind passes its locals in exactly this order. Since most arguments share a type, adding a view
   * means keeping both lists aligned, or two views of the same type could be silently swapped.
   */
  private HexKeyboardBinding(@NonNull HexKeyboard rootView,
      @NonNull LinearLayout fifthHexKeyboardRow, @NonNull LinearLayout firstHexKeyboardRow,
      @NonNull LinearLayout fourthHexKeyboardRow, @NonNull Button hexKey0, @NonNull Button hexKey1,
      @NonNull Button hexKey2, @NonNull Button hexKey3, @NonNull Button hexKey4,
      @NonNull Button hexKey5, @NonNull Button hexKey6, @NonNull Button hexKey7,
      @NonNull Button hexKey8, @NonNull Button hexKey9, @NonNull Button hexKeyA,
      @NonNull Button hexKeyB, @NonNull ImageButton hexKeyBackspace, @NonNull Button hexKeyC,
      @NonNull Button hexKeyD, @NonNull Button hexKeyDone, @NonNull Button hexKeyE,
      @NonNull Button hexKeyF, @NonNull LinearLayout secondHexKeyboardRow,
      @NonNull LinearLayout sixthHexKeyboardRow, @NonNull LinearLayout thirdHexKeyboardRow) {
    this.rootView = rootView;
    this.fifthHexKeyboardRow = fifthHexKeyboardRow;
    this.firstHexKeyboardRow = firstHexKeyboardRow;
    this.fourthHexKeyboardRow = fourthHexKeyboardRow;
    this.hexKey0 = hexKey0;
    this.hexKey1 = hexKey1;
    this.hexKey2 = hexKey2;
    this.hexKey3 = hexKey3;
    this.hexKey4 = hexKey4;
    this.hexKey5 = hexKey5;
    this.hexKey6 = hexKey6;
    this.hexKey7 = hexKey7;
    this.hexKey8 = hexKey8;
    this.hexKey9 = hexKey9;
    this.hexKeyA = hexKeyA;
    this.hexKeyB = hexKeyB;
    this.hexKeyBackspace = hexKeyBackspace;
    this.hexKeyC = hexKeyC;
    this.hexKeyD = hexKeyD;
    this.hexKeyDone = hexKeyDone;
    this.hexKeyE = hexKeyE;
    this.hexKeyF = hexKeyF;
    this.secondHexKeyboardRow = secondHexKeyboardRow;
    this.sixthHexKeyboardRow = sixthHexKeyboardRow;
    this.thirdHexKeyboardRow = thirdHexKeyboardRow;
  }

  @NonNull
  public HexKeyboard getRoot() {
    // Returns the same object that bind received, already cast to HexKeyboard.
    return rootView;
  }

  @NonNull
  public static HexKeyboardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups run in alphabetical order of field name, and only the first failure is reported.
      // For example, if both hex_key_3 and hex_key_e are missing, the loop breaks at hex_key_3 and
      // the message names only that id; after fixing it, the next bind reports hex_key_e.
      id = R.id.fifth_hex_keyboard_row;
      LinearLayout fifthHexKeyboardRow = ViewBindings.findChildViewById(rootView, id);
      if (fifthHexKeyboardRow == null) {
        break missingId;
      }

      id = R.id.first_hex_keyboard_row;
      LinearLayout firstHexKeyboardRow = ViewBindings.findChildViewById(rootView, id);
      if (firstHexKeyboardRow == null) {
        break missingId;
      }

      id = R.id.fourth_hex_keyboard_row;
      LinearLayout fourthHexKeyboardRow = ViewBindings.findChildViewById(rootView, id);
      if (fourthHexKeyboardRow == null) {
        break missingId;
      }

      id = R.id.hex_key_0;
      Button hexKey0 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey0 == null) {
        break missingId;
      }

      id = R.id.hex_key_1;
      Button hexKey1 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey1 == null) {
        break missingId;
      }

      id = R.id.hex_key_2;
      Button hexKey2 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey2 == null) {
        break missingId;
      }

      id = R.id.hex_key_3;
      Button hexKey3 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey3 == null) {
        break missingId;
      }

      id = R.id.hex_key_4;
      Button hexKey4 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey4 == null) {
        break missingId;
      }

      id = R.id.hex_key_5;
      Button hexKey5 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey5 == null) {
        break missingId;
      }

      id = R.id.hex_key_6;
      Button hexKey6 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey6 == null) {
        break missingId;
      }

      id = R.id.hex_key_7;
      Button hexKey7 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey7 == null) {
        break missingId;
      }

      id = R.id.hex_key_8;
      Button hexKey8 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey8 == null) {
        break missingId;
      }

      id = R.id.hex_key_9;
      Button hexKey9 = ViewBindings.findChildViewById(rootView, id);
      if (hexKey9 == null) {
        break missingId;
      }

      id = R.id.hex_key_a;
      Button hexKeyA = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyA == null) {
        break missingId;
      }

      id = R.id.hex_key_b;
      Button hexKeyB = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyB == null) {
        break missingId;
      }

      id = R.id.hex_key_backspace;
      // findChildViewById is generic, so the cast happens at this assignment. If a plain Button
      // carried this id, a ClassCastException would be thrown here instead of taking the
      // missing-view path.
      ImageButton hexKeyBackspace = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyBackspace == null) {
        break missingId;
      }

      id = R.id.hex_key_c;
      Button hexKeyC = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyC == null) {
        break missingId;
      }

      id = R.id.hex_key_d;
      Button hexKeyD = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyD == null) {
        break missingId;
      }

      id = R.id.hex_key_done;
      Button hexKeyDone = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyDone == null) {
        break missingId;
      }

      id = R.id.hex_key_e;
      Button hexKeyE = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyE == null) {
        break missingId;
      }

      id = R.id.hex_key_f;
      Button hexKeyF = ViewBindings.findChildViewById(rootView, id);
      if (hexKeyF == null) {
        break missingId;
      }

      id = R.id.second_hex_keyboard_row;
      LinearLayout secondHexKeyboardRow = ViewBindings.findChildViewById(rootView, id);
      if (secondHexKeyboardRow == null) {
        break missingId;
      }

      id = R.id.sixth_hex_keyboard_row;
      LinearLayout sixthHexKeyboardRow = ViewBindings.findChildViewById(rootView, id);
      if (sixthHexKeyboardRow == null) {
        break missingId;
      }

      id = R.id.third_hex_keyboard_row;
      LinearLayout thirdHexKeyboardRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdHexKeyboardRow == null) {
        break missingId;
      }

      // This cast runs only after all twenty-four lookups succeed. Passing a view of another type
      // therefore fails with ClassCastException, even when all the children exist.
      return new HexKeyboardBinding((HexKeyboard) rootView, fifthHexKeyboardRow,
          firstHexKeyboardRow, fourthHexKeyboardRow, hexKey0, hexKey1, hexKey2, hexKey3, hexKey4,
          hexKey5, hexKey6, hexKey7, hexKey8, hexKey9, hexKeyA, hexKeyB, hexKeyBackspace, hexKeyC,
          hexKeyD, hexKeyDone, hexKeyE, hexKeyF, secondHexKeyboardRow, sixthHexKeyboardRow,
          thirdHexKeyboardRow);
    }
    // At this point id still holds the last id assigned, which is the one whose lookup returned
    // null. getResourceName turns it into the package:type/entry form. It throws
    // Resources.NotFoundException instead if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The message ends with the full resource name, such as one ending in ":id/hex_key_3". This
    // tells the layout author which child to add.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
