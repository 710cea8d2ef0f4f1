package data;

import cz.torvalin.android.medisalarm.model.SearchQuery;

import reflect.TypeToken;

import java.util.ArrayList;

/**
 * The type of the saved-queries list.
 */
public class SavedQueriesToken extends TypeToken<ArrayList<SearchQuery>> {
}
