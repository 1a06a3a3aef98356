/*
 * Holds a process-wide map from a class key to an MvpView and builds presenters by reflection;
 * getGenericType lets a base class find the presenter class it was parameterised with, which
 * getPresenter can then instantiate. The map and presenter creation do not touch each other.
 */
package com.velriria.core.mvp;

import com.velriria.core.mvp.view.MvpView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the registered views and creates presenters for them.
 */
public class Mvp {

    private static final Mvp INSTANCE = new Mvp();

    /**
     * A plain HashMap with no locking: registering the same class twice replaces the earlier view.
     */
    private final Map<Class<?>, MvpView> views = new HashMap<>();

    public static Mvp getInstance() {
        return INSTANCE;
    }

    public void registerView(Class<?> viewClass, MvpView view) {
        views.put(viewClass, view);
    }

    public void unRegister(Class<?> viewClass) {
        views.remove(viewClass);
    }

    /**
     * Creates the presenter through its no-arg constructor.
     */
    public Object getPresenter(Class<?> presenterClass) {
        try {
            return presenterClass.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Cannot create presenter " + presenterClass, e);
        }
    }

    /**
     * The index-th type argument of the nearest parameterised superclass of obj's class.
     */
    public static Class<?> getGenericType(Object obj, int index) {
        // Walks from obj's own class upward and stops at the first parameterised superclass whose
        // index-th argument is a class or parameterised type. For a class declared as X extends
        // Base<P>, index 0 gives P.class. An index beyond the argument count throws
        // ArrayIndexOutOfBoundsException.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[index];
                if (arg instanceof Class) return (Class<?>) arg;
                if (arg instanceof ParameterizedType) return (Class<?>) ((ParameterizedType) arg).getRawType();
            }
        }
        return null;
    }
}
