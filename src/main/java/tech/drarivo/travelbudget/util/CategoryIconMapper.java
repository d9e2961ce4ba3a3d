/*
 * Translates a category's stored icon name into an Android drawable resource id, so the name
 * rather than the raw id can be kept with the category. The lookup is one exact, case-sensitive
 * switch over string constants. Each key is the very name of the drawable it returns. Anything not
 * listed falls back to the unknown-category drawable instead of failing.
 */
package tech.drarivo.travelbudget.util;

import tech.drarivo.travelbudget.R;

public class CategoryIconMapper {

    /**
     * Returns an R.drawable id. For example, "ic_category_taxi" yields
     * R.drawable.ic_category_taxi, while "Taxi" or "ic_category_taxi " with a trailing space
     * matches nothing and yields R.drawable.ic_category_unknown. For non-null input the result is
     * always a drawable id, so callers need no fallback of their own.
     */
    public static int getIconResource(String categoryIconBaseName) {
        int icon;
        // Switching on a String calls methods on the argument, so a null argument throws
        // NullPointerException here rather than reaching the default branch. Callers must pass a
        // non-null name.
        switch (categoryIconBaseName) {
            case "ic_category_camera":
                icon = R.drawable.ic_category_camera;
                break;
            case "ic_category_car":
                icon = R.drawable.ic_category_car;
                break;
            case "ic_category_convenience_store":
                icon = R.drawable.ic_category_convenience_store;
                break;
            // This singular key is distinct from "ic_category_drinks" further down. Each maps to
            // its own drawable, so the two names are not interchangeable.
            case "ic_category_drink":
                icon = R.drawable.ic_category_drink;
                break;
            case "ic_category_flower":
                icon = R.drawable.ic_category_flower;
                break;
            case "ic_category_health":
                icon = R.drawable.ic_category_health;
                break;
            case "ic_category_mail":
                icon = R.drawable.ic_category_mail;
                break;
            case "ic_category_mountain":
                icon = R.drawable.ic_category_mountain;
                break;
            case "ic_category_run":
                icon = R.drawable.ic_category_run;
                break;
            case "ic_category_ship":
                icon = R.drawable.ic_category_ship;
                break;
            // Keys are matched as whole strings, so this key never collides with the shorter
            // "ic_category_shopping" case below.
            case "ic_category_shopping_basket":
                icon = R.drawable.ic_category_shopping_basket;
                break;
            case "ic_category_taxi":
                icon = R.drawable.ic_category_taxi;
                break;
            case "ic_category_gas":
                icon = R.drawable.ic_category_gas;
                break;
            case "ic_category_pizza":
                icon = R.drawable.ic_category_pizza;
                break;
            case "ic_category_parking":
                icon = R.drawable.ic_category_parking;
                break;
            case "ic_category_phone":
                icon = R.drawable.ic_category_phone;
                break;
            case "ic_category_wifi":
                icon = R.drawable.ic_category_wifi;
                break;
            case "ic_category_home":
                icon = R.drawable.ic_category_home;
                break;
            case "ic_category_room_service":
                icon = R.drawable.ic_category_room_service;
                break;
            case "ic_category_hot_tub":
                icon = R.drawable.ic_category_hot_tub;
                break;
            case "ic_category_golf":
                icon = R.drawable.ic_category_golf;
                break;
            case "ic_category_business":
                icon = R.drawable.ic_category_business;
                break;
            case "ic_category_apartment":
                icon = R.drawable.ic_category_apartment;
                break;
            case "ic_category_gambling":
                icon = R.drawable.ic_category_gambling;
                break;
            case "ic_category_beach":
                icon = R.drawable.ic_category_beach;
                break;
            case "ic_category_swimming":
                icon = R.drawable.ic_category_swimming;
                break;
            case "ic_category_spa":
                icon = R.drawable.ic_category_spa;
                break;
            case "ic_category_fitness":
                icon = R.drawable.ic_category_fitness;
                break;
            case "ic_category_cycling":
                icon = R.drawable.ic_category_cycling;
                break;
            case "ic_category_ticket":
                icon = R.drawable.ic_category_ticket;
                break;
            case "ic_category_repair":
                icon = R.drawable.ic_category_repair;
                break;
            case "ic_category_kid":
                icon = R.drawable.ic_category_kid;
                break;
            case "ic_category_lock":
                icon = R.drawable.ic_category_lock;
                break;
            case "ic_category_book":
                icon = R.drawable.ic_category_book;
                break;
            case "ic_category_accommodation":
                icon = R.drawable.ic_category_accommodation;
                break;
            case "ic_category_activities":
                icon = R.drawable.ic_category_activities;
                break;
            case "ic_category_coffee":
                icon = R.drawable.ic_category_coffee;
                break;
            case "ic_category_drinks":
                icon = R.drawable.ic_category_drinks;
                break;
            // Separate from the plain "ic_category_fees" key. Both must stay spelled exactly as
            // stored for the right icon to show.
            case "ic_category_exchange_fees":
                icon = R.drawable.ic_category_exchange_fees;
                break;
            case "ic_category_flights":
                icon = R.drawable.ic_category_flights;
                break;
            case "ic_category_groceries":
                icon = R.drawable.ic_category_groceries;
                break;
            case "ic_category_laundry":
                icon = R.drawable.ic_category_laundry;
                break;
            case "ic_category_restaurants":
                icon = R.drawable.ic_category_restaurants;
                break;
            case "ic_category_shopping":
                icon = R.drawable.ic_category_shopping;
                break;
            case "ic_category_sightseeing":
                icon = R.drawable.ic_category_sightseeing;
                break;
            case "ic_category_transportation":
                icon = R.drawable.ic_category_transportation;
                break;
            case "ic_category_entertainment":
                icon = R.drawable.ic_category_entertainment;
                break;
            case "ic_category_fees":
                icon = R.drawable.ic_category_fees;
                break;
            // Only this exact string picks this icon; "ic_category_other_income" has its own case
            // and drawable.
            case "ic_category_other":
                icon = R.drawable.ic_category_other;
                break;
            // Listed alongside the category keys, so "ic_category_add" resolves to its own
            // drawable rather than the unknown one.
            case "ic_category_add":
                icon = R.drawable.ic_category_add;
                break;
            // The salary, gift and other_income keys are resolved exactly like the names above;
            // the switch makes no distinction between kinds of category.
            case "ic_category_salary":
                icon = R.drawable.ic_category_salary;
                break;
            case "ic_category_gift":
                icon = R.drawable.ic_category_gift;
                break;
            case "ic_category_other_income":
                icon = R.drawable.ic_category_other_income;
                break;
            case "ic_category_security":
                icon = R.drawable.ic_category_security;
                break;
            case "ic_category_pets":
                icon = R.drawable.ic_category_pets;
                break;
            case "ic_category_trending_up":
                icon = R.drawable.ic_category_trending_up;
                break;
            case "ic_category_child_friendly":
                icon = R.drawable.ic_category_child_friendly;
                break;

            // Lands here for any name with no case above, including an empty string. A drawable
            // added without a matching case also lands here, so a new category icon needs both the
            // drawable and a new case before it can show.
            default:
                icon = R.drawable.ic_category_unknown;
        }

        // Every branch assigns icon exactly once before leaving the switch, so this single return
        // always has a value.
        return icon;
    }
}
