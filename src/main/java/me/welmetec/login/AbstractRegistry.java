/*
 * Stores Joinable entries in a map keyed by id and rebuilds the protected list from the map's
 * values after each change, so subclasses choose the best entry and total the online count from
 * that list.
 */
package me.welmetec.login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRegistry<T extends Joinable> implements Selector<T> {
    private Map<String, T> entries;
    protected List<T> list;

    private AbstractRegistry(final Map<String, T> entries) {
        if (this.entries != null) {
            this.entries.clear();
        }
        this.entries = entries;
        this.update();
    }

    public AbstractRegistry() {
        this.entries = new HashMap<String, T>();
        this.list = new ArrayList<T>();
    }

    /**
     * An id already present has its entry replaced, and the list is then rebuilt to match the map.
     */
    public final void register(final String id, final T obj) {
        this.entries.put(id, obj);
        this.update();
    }

    private T get(final String id) {
        return this.entries.get(id);
    }

    private void remove(final String id) {
        this.entries.remove(id);
        this.update();
    }

    private void setEntries(final Map<String, T> entries) {
        if (this.entries != null) {
            this.entries.clear();
        }
        this.entries = entries;
        this.update();
    }

    private List<T> getList() {
        return this.list;
    }

    /**
     * Clearing the old list first leaves any earlier holder of it empty; the new list follows the
     * map's iteration order.
     */
    private void update() {
        if (this.list != null) {
            this.list.clear();
        }
        this.list = new ArrayList<T>();
        this.list.addAll(this.entries.values());
    }

    public abstract int getTotalOnline();
}
