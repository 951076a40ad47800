package com.daltaro.model;

import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Validates the integrity of the model, starting from any POJO
 * and recursively validating fields across the entire tree.
 *
 * @deprecated
 * Do not continue to use this class.
 */
@Deprecated
public class ModelValidator {
    private static final String TAG = ModelValidator.class.getSimpleName();

    /**
     * Never cleared, so errors from earlier validateInvariants calls on this instance stay and are
     * logged again.
     */
    private final List<String> errors = new ArrayList<>();
    /**
     * When true, the first null invariant throws. When false, every null invariant is collected in
     * errors.
     */
    @VisibleForTesting protected boolean shortCircuitFlag = true;

    public List<String> getErrors() {
        return errors;
    }

    /**
     * Validates the integrity of class object's nested or child fields, and calls recursively
     * back to itself to check nested invariants.
     *
     * @param object Any complex object or POJO
     * @param <T> The object's type
     * @return The validated object
     */
    @Deprecated
    public <T> T validateInvariants(T object) {
        // A null input returns null without validating or logging anything.
        T validObject = null;
        if (object != null) {
            validObject = validateInvariantsRecursively(object);
            // Not reached when the short circuit throws. The error is recorded in errors but never
            // logged.
            printValidationResult();
        }
        return validObject;
    }

    /**
     * A recursive function responsible for validating all fields (class invariants) of the object
     * provided as argument, including the fields of its superclasses that are of type {@link Entity}.
     *
     * Fields that need to be validated are annotated with {@link ClassInvariant}. If such a field is null
     * and the short circuit flag is set, an {@link IllegalStateException} is thrown.
     *
     * @param object The object to validate
     * @param <T> The type of object to validate
     * @return The object with invariants validated
     */
    private <T> T validateInvariantsRecursively(final T object) {
        if (object == null) {
            return null;
        }

        // Checks the object's own class first, then climbs superclasses only while they are Entity
        // types. Fields of the first non-Entity ancestor and above are never checked.
        Field[] fields = object.getClass().getDeclaredFields();
        Class currentClass = object.getClass().getSuperclass();
        do {

            for (Field field : fields) {

                // Needed to read private fields through reflection.
                field.setAccessible(true);

                try {
                    checkClassInvariant(field, object);
                    checkChildFieldInvariants(field, object);

                } catch(IllegalAccessException iae) {
                    Log.d(TAG, "Unable to build instance of type: " + object.getClass().getSimpleName(), iae);
                }
            }

            if (currentClass != null && Entity.class.isAssignableFrom(currentClass)) {
                fields = currentClass.getDeclaredFields();
                currentClass = currentClass.getSuperclass();
            } else {
                fields = null;
            }

        } while (fields != null);

        return object;
    }

    /**
     * Validates the invariants of this element's children fields.
     *
     * @param field The field of the container to validate
     * @param container The container of fields belonging to object
     * @param <T> The current object type
     * @throws IllegalAccessException May not be accessible without a setAccessible() call
     */
    private <T> void checkChildFieldInvariants(final Field field, final T container) throws IllegalAccessException {
        Object child = field.get(container);

        if (child == null) {
            return;
        }

        if (child instanceof Entity) {
            Object entity = field.get(container);
            validateInvariantsRecursively(entity);

        } else if (Collection.class.isAssignableFrom(field.getType())) {
            validateCollection((Collection) child);

        } else if (field.getType().isArray()) {
            validateArrayObject(child);
        }
    }

    private void validateCollection(final Collection childCollection) {
        if (!childCollection.isEmpty()) {
            for (Object entry : childCollection) {
                if (entry instanceof Entity) {
                    validateInvariantsRecursively(entry);
                }
            }
        }
    }

    private void validateArrayObject(final Object arr) {
        try {
            // Arrays of primitives cannot be cast to Object[]. They fail this cast and are
            // skipped.
            final Object[] objArray = (Object[])arr;
            for (Object entity : objArray) {
                if (entity instanceof Entity) {
                    validateInvariantsRecursively(entity);
                }
            }
        } catch (ClassCastException cce) {
            // primitive arrays hold no entities
        }
    }

    /**
     * Checks whether the field is marked with {@link ClassInvariant} and, if so, that its value is not null.
     *
     * A null invariant is recorded as an error and, when the short circuit flag is set,
     * an {@link IllegalStateException} is thrown.
     *
     * @param field A field of the field's parent container
     * @param container The field's parent container
     * @param <T> The type of the object
     * @throws IllegalAccessException
     * The field could not be read.
     */
    private <T> void checkClassInvariant(final Field field, final T container)
            throws IllegalAccessException {

        // Only fields annotated with ClassInvariant must be non-null. Other null fields pass.
        if (!field.isAnnotationPresent(ClassInvariant.class)) {
            return;
        }

        final Object value = field.get(container);
        if (value == null) {
            // For example, a null field name on a User produces "User.name is an invariant and
            // cannot be null".
            final String errorMsg = container.getClass().getSimpleName() +
                    "." + field.getName() + " is an invariant and cannot be null";
            errors.add(errorMsg);
            if (shortCircuitFlag) {
                throw new IllegalStateException(errorMsg);
            }
        }
    }

    /**
     * Outputs all validation errors one by one.
     */
    private void printValidationResult() {
        if (!errors.isEmpty()) {
            for (String error : errors) {
                Log.e(TAG, "Model validation error: " + error);
            }
        }
    }
}
