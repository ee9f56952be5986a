package fr.m6.m6replay.common.inject.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Names the String binding holding the app-launch configuration name.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface ApplaunchName {
}
