package tech.drarivo.travelbudget.common.injection.view;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Scope of one ViewComponent: a binding marked with it is created once per built component.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerView {
}
