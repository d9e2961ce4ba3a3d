/*
 * Dagger qualifier, retained at runtime, keeping a tagged binding distinct from untagged bindings
 * of that type.
 */
package tech.drarivo.travelbudget.common.injection.application;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ForHashing {}
