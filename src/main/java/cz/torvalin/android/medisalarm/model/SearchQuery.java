/*
 * Carries one advanced-search row between screens. The two enums give the spinner labels and map
 * them back. The Parcelable code writes query, category, match and operator in that order and
 * reads them back in the same order, so both sides must change together.
 */
package cz.torvalin.android.medisalarm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the advanced search: a term matched against the names of one sort key (category),
 * joined to the next row by an operator.
 */
public class SearchQuery implements Parcelable {

    /**
     * toString() is the label shown in the match spinner; valueOf2 maps a label back.
     */
    public enum MatchOp {
        STARTS("začíná na"), CONTAINS("obsahuje"), EQUALS("rovná se");

        private final String label;

        MatchOp(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Label lookup with a fallback: valueOf2("obsahuje") gives CONTAINS, and an unknown or
         * null label gives STARTS instead of throwing.
         */
        public static MatchOp valueOf2(String label) {
            for (MatchOp op : values()) {
                if (op.label.equals(label)) {
                    return op;
                }
            }
            return STARTS;
        }
    }

    /**
     * toString() is the label shown in the operator spinner; valueOf2 maps a label back.
     */
    public enum Operator {
        AND("AND"), OR("OR");

        private final String label;

        Operator(String label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }

        public static Operator valueOf2(String label) {
            for (Operator op : values()) {
                if (op.label.equals(label)) {
                    return op;
                }
            }
            // An unknown label gives OR, which is also the operator a newly added row starts with.
            return OR;
        }
    }

    public String query;
    /**
     * Index of the sort key (category) the term is matched against; a newly added row takes the
     * first category's id.
     */
    public int category;
    public MatchOp matchOp;
    public Operator op;

    public SearchQuery(MatchOp matchOp, String query, int category, Operator op) {
        this.matchOp = matchOp;
        this.query = query;
        this.category = category;
        this.op = op;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(query);
        dest.writeInt(category);
        // Enum constant names, not labels, are written, because createFromParcel restores them
        // with valueOf, which accepts only names.
        dest.writeString(matchOp.name());
        dest.writeString(op.name());
    }

    public static final Creator<SearchQuery> CREATOR = new Creator<SearchQuery>() {
        @Override
        public SearchQuery createFromParcel(Parcel in) {
            String query = in.readString();
            int category = in.readInt();
            // Unlike valueOf2, valueOf throws IllegalArgumentException for a name it does not
            // know.
            MatchOp matchOp = MatchOp.valueOf(in.readString());
            return new SearchQuery(matchOp, query, category, Operator.valueOf(in.readString()));
        }

        @Override
        public SearchQuery[] newArray(int size) {
            return new SearchQuery[size];
        }
    };
}
