/*
 * Serializable base for list items, carrying an id and a type number.
 */
package app.galtero.bmw.base;

import java.io.Serializable;

public abstract class BaseModel implements Serializable {
    public int id;

    public int type;
}
