/*
 * A selectable list option identified only by its name. It is shown with a named-list layout and
 * written to a Parcel as that single string. equals and hashCode both derive from the name, so two
 * items with the same name act as the same key in maps and sets. CREATOR rebuilds an item from the
 * string that writeToParcel writes.
 */
package editor.overlay;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.option.OptionItem;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import ui.res.R;

public final class NamedListItem extends OptionItem {
   public static final NamedListItemCreator CREATOR = new NamedListItemCreator((DefaultConstructorMarker)null);

   public NamedListItem(String name) {
      super(name);
      Intrinsics.checkNotNullParameter(name, "name");
   }

   @Override
   public boolean equals(Object obj) {
      String name = this.getName();
      boolean sameType = obj instanceof NamedListItem;
      // An argument of another type leaves otherName null, so it is unequal to any item whose name
      // is non-null.
      Object otherName = null;
      NamedListItem other;
      if (sameType){
         other = (NamedListItem) obj;
      } else {
         other = null;
      }

      if (other != null) {
         otherName = other.getName();
      }

      return Intrinsics.areEqual(name, otherName);
   }

   @Override
   public int getLayout() {
      return R.layout.named_list_item;
   }

   @Override
   public int hashCode() {
      String name = this.getName();
      int hash;
      // A null name hashes to 0, which stays consistent with equals treating two null names as
      // equal.
      if (name != null) {
         hash = name.hashCode();
      } else {
         hash = 0;
      }

      return hash;
   }

   @Override
   public boolean isSelectable() {
      return true;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      Intrinsics.checkNotNullParameter(dest, "dest");
      dest.writeString(this.getName());
   }

   public static final class NamedListItemCreator implements Parcelable.Creator<NamedListItem> {
      public NamedListItemCreator() {
      }

      public NamedListItemCreator(DefaultConstructorMarker marker) {
         this();
      }

      @Override
      public NamedListItem createFromParcel(Parcel parcel) {
         Intrinsics.checkNotNullParameter(parcel, "parcel");
         String name = parcel.readString();
         // A null string read from the parcel becomes an empty name, because the constructor
         // rejects null.
         if (name == null) {
            name = "";
         }

         return new NamedListItem(name);
      }

      @Override
      public NamedListItem[] newArray(int size) {
         return new NamedListItem[size];
      }
   }
}
