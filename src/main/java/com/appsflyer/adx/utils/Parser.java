/*
 * Searches a JSON array of placement objects for one that matches a numeric id, a type, or both,
 * and returns it as a PlacementModel. The two shorter overloads call the three-argument method,
 * passing null for the type or 0 for the id, so an id of 0 means that no id was given. The JSON
 * key names are not literals. The static initializer rebuilds them once into jsonKeys, and every
 * lookup indexes that array. Any JSONException ends the whole search with null.
 */
package com.appsflyer.adx.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser
{
    /**
     * Eight key names filled by the static initializer; ParsePlacement reads indices 0 to 7.
     */
    private static final String[] jsonKeys;
    
    public static PlacementModel ParsePlacement(final String json, final int placementId) {
        return ParsePlacement(json, placementId, null);
    }
    
    public static PlacementModel ParsePlacement(final String json, final int placementId, final String type) {
        // Read once before parsing. When it is nonzero, the method returns null at the first
        // element. An empty array reaches the final null without entering the loop.
        final int flowFlag = UtilsX.flowFlag;
        try {
            final JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); ++i) {
                // Each element is parsed again from its string form, so an element that is not an
                // object throws JSONException and the call returns null.
                final JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
                final PlacementModel placementModel = new PlacementModel();
                if (flowFlag != 0) {
                    return null;
                }
                if (jsonObject.has(Parser.jsonKeys[2])) {
                    placementModel.setName(jsonObject.getString(Parser.jsonKeys[7]));
                }
                if (jsonObject.has(Parser.jsonKeys[1])) {
                    placementModel.setType(jsonObject.getString(Parser.jsonKeys[5]));
                }
                if (jsonObject.has(Parser.jsonKeys[3])) {
                    placementModel.setPlacementId(jsonObject.getInt(Parser.jsonKeys[4]));
                }
                // Read unconditionally, so an object without this array ends the search through
                // the exception instead of being skipped.
                final JSONArray placementArray = jsonObject.getJSONArray(Parser.jsonKeys[0]);
                final List<String> placement = new ArrayList<>();
                for (int j = 0; j < placementArray.length(); ++j) {
                    placement.add(placementArray.get(j).toString());
                }
                if (jsonObject.has(Parser.jsonKeys[6])) {
                    placementModel.setPlacement(placement);
                }
                // Three match rules are tried in this order for each element, and the first
                // element that satisfies any of them is returned. Example: with id 5 and type
                // null, the first two rules cannot fire, and the third returns the first element
                // whose id is 5.
                if (placementId != 0 && placementModel.getPlacementId() == placementId
                        && type != null && type.equals(placementModel.getType())) {
                    return placementModel;
                }
                final String modelType = placementModel.getType();
                // Applies only when no id was given and matches on type alone. A null type never
                // matches, because equals(null) is false.
                if (placementId == 0 && modelType != null && modelType.equals(type)) {
                    return placementModel;
                }
                // With an id given, an id match is enough here, whatever the type.
                if (placementId != 0 && placementModel.getPlacementId() == placementId) {
                    return placementModel;
                }
            }
        }
        catch (JSONException ex) {
            // Parse errors are printed and reach the caller only as null, the same value that
            // means no match.
            ex.printStackTrace();
            return null;
        }
        return null;
    }
    
    public static PlacementModel ParsePlacement(final String json, final String type) {
        return ParsePlacement(json, 0, type);
    }
    
    static {
        // decodes two blocks of length-prefixed, XOR-encoded chunks
        final String[] keys = new String[8];
        // Running index into keys. Both source blocks write consecutive entries, so together they
        // must produce exactly eight chunks, or the store goes out of bounds or leaves null
        // entries.
        int count = 0;
        for (final String source : new String[] { "", "" }) {
            final int length = source.length();
            // The first chunk of each block is always 9 long, and each later length is the
            // character that follows the previous chunk. Example: the first chunk covers indices 0
            // to 8, offset becomes 9, charAt(9) gives the next length, and the next chunk starts
            // at 10.
            char chunkLength = '\t';
            int offset = -1;
            while (true) {
                final int start = offset + 1;
                final char[] charArray = source.substring(start, start + chunkLength).toCharArray();
                int j = 0;
                do {
                    final int key;
                    // Each character is XORed with one of seven values, picked by its position
                    // modulo 7. The position restarts at 0 for every chunk. Applying XOR with the
                    // same value twice restores the character, so one table both encodes and
                    // decodes.
                    switch (j % 7) {
                        case 0: {
                            key = 98;
                            break;
                        }
                        case 1: {
                            key = 23;
                            break;
                        }
                        case 2: {
                            key = 106;
                            break;
                        }
                        case 3: {
                            key = 4;
                            break;
                        }
                        case 4: {
                            key = 75;
                            break;
                        }
                        case 5: {
                            key = 59;
                            break;
                        }
                        default: {
                            key = 99;
                            break;
                        }
                    }
                    charArray[j] = (char)(key ^ charArray[j]);
                    ++j;
                } while (j < charArray.length);
                // Interned, so each name is the canonical shared string instance.
                keys[count++] = new String(charArray).intern();
                offset = start + chunkLength;
                // Stops once the offset reaches the end of the block, that is, when no length
                // character follows the last chunk.
                if (offset >= length) {
                    break;
                }
                chunkLength = source.charAt(offset);
            }
        }
        jsonKeys = keys;
    }
}
