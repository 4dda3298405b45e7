/*
 * Holds a product-specification response: attributes with their values, plus descartesMap, which
 * maps underscore-joined attribute-value ids to product codes. parseValue turns each map entry
 * into a Value, gives every attribute value a PrimeTable number in list order, and multiplies
 * those numbers into each Value's primeSum. isAttach searches data.values, which only parseValue
 * fills, so it returns false until parseValue has run.
 */
package com.lordadex.android.template.bean;

import android.util.SparseArray;

import com.alibaba.fastjson.JSONObject;
import com.dranerel.lib.base.utils.PrimeTable;
import com.dranerel.lib.bean.BaseResponse;

import java.util.ArrayList;
import java.util.Map;

public class BeanMoreStandard extends BaseResponse {
    /**
     * Maps attrValueId to the number from PrimeTable for that value's position. It is filled only by
     * parseValue.
     */
    public SparseArray<Integer> primeMap = new SparseArray<>();

    /**
     * One selectable value of an attribute; parseValue overwrites proAttrId with the attrId of the
     * ProductAttr that lists it.
     */
    public static class AttrValue {
        public int attrValueId;
        public String attrValueName;
        public int proAttrId;
        public int isSelect;
        public int isShow;
    }

    public static class ProductAttr {
        public int attrId;
        public String attrName;

        public ArrayList<AttrValue> attrValueList;
    }

    public static class Value {
        public String attrValueId;
        public String productCode;

        /**
         * Starts at 1 because it is the seed of a running product: attrs {3, 7} whose mapped
         * numbers are 2 and 5 end at 10; as an int it wraps past Integer.MAX_VALUE.
         */
        public int primeSum = 1;
        public int[] attrs;

        public Value(String id, String code) {
            this.attrValueId = id;
            this.productCode = code;

            parseValue();
        }

        /**
         * Splits the key on underscores, so "12_34" gives attrs {12, 34}; a part that is not a
         * decimal integer makes Integer.parseInt throw NumberFormatException out of the
         * constructor.
         */
        private void parseValue() {
            String[] split = attrValueId.split("_");
            attrs = new int[split.length];
            for (int i = 0; i < split.length; i++) {
                attrs[i] = Integer.parseInt(split[i]);
            }
        }
    }

    public static class Data {
        public ArrayList<ProductAttr> productAttrList;
        public JSONObject descartesMap;

        public ArrayList<Value> values = new ArrayList<>();
    }

    public Data data;

    public boolean isAttach(String id) {
        if (data == null) {
            return false;
        }

        if (data.productAttrList == null) {
            return false;
        }

        if (data.descartesMap == null) {
            return false;
        }

        // True when some combination's underscore-joined id equals id.
        for (Value value : data.values) {
            if (id.equals(value.attrValueId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Each call appends one Value per map entry, so a second call leaves every combination in
     * data.values twice.
     */
    public void parseValue() {
        if (data == null) {
            return;
        }

        if (data.productAttrList == null) {
            return;
        }

        if (data.descartesMap == null) {
            return;
        }

        for (Object entryObj : data.descartesMap.entrySet()) {
            // Each map value must be a String, or the cast in the next step throws
            // ClassCastException.
            Map.Entry<String, Object> entry = (Map.Entry) entryObj;
            data.values.add(new Value(entry.getKey(), (String) entry.getValue()));
        }

        // each attribute value is mapped to its own number, a combination is identified by the product of its values
        int prime = 1;
        // The counter runs on across attributes, so with two attributes of 2 and 3 values the
        // positions are 1 to 5 and no two values share one.
        for (ProductAttr productAttr : data.productAttrList) {
            for (AttrValue attrValue : productAttr.attrValueList) {
                attrValue.proAttrId = productAttr.attrId;
                primeMap.put(attrValue.attrValueId, PrimeTable.getInstance().nthPrime(prime));
                prime++;
            }
        }

        // Every id in attrs must have been put in primeMap above; for a missing id SparseArray.get
        // returns null and unboxing it throws NullPointerException.
        for (Value value : data.values) {
            for (int attr : value.attrs) {
                value.primeSum *= primeMap.get(attr);
            }
        }
    }
}
