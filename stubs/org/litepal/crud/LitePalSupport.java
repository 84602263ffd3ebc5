// Stand-in for the LitePal ORM library (not served): the base class of stored models.
package org.litepal.crud;

import org.litepal.Operator;

public class LitePalSupport {
    /** Stores this model in its table; false when the database refuses it. */
    public boolean save() {
        return Operator.save(this);
    }
}
