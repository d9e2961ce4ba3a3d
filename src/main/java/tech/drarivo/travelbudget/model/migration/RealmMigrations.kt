/*
 * Upgrades a Realm database from schema version 0 by adding a PaymentMethod class, seeding two
 * payment method objects and linking them into every existing User and Transaction object. The
 * steps must run in this order, because the User and Transaction transforms refer to the two
 * seeded objects, which have to exist first.
 */
package tech.drarivo.travelbudget.model.migration

import io.realm.DynamicRealm
import io.realm.RealmList
import io.realm.RealmMigration
import tech.drarivo.travelbudget.model.PaymentMethod

class RealmMigrations : RealmMigration {
    override fun migrate(realm: DynamicRealm, oldVersion: Long, newVersion: Long) {
        val schema = realm.schema
        // Only version 0 is handled; for any other oldVersion the schema is left as it is.
        if (oldVersion == 0L) {
            // Create PaymentMethod object class
            val paymentMethodSchema = schema.create(PaymentMethod::class.java.getSimpleName())
                    .addField("uid", String::class.java)
                    .addPrimaryKey("uid")
                    .addField("name", String::class.java)
                    .addField("icon", String::class.java)

            // Create pre-defined payment methods
            val cashPaymentMethod = realm.createObject(PaymentMethod::class.java.simpleName, "payment_method_cash")
            // Each object gets its uid primary key from the fixed string passed to createObject;
            // only the icon is set after that.
            cashPaymentMethod.setString("icon", PaymentMethod.ICON_CASH)
            val cardPaymentMethod = realm.createObject(PaymentMethod::class.java.simpleName, "payment_method_card")
            cardPaymentMethod.setString("icon", PaymentMethod.ICON_CARD)

            // Create User paymentMethods field and add the pre-defined payment methods
            val user = schema.get("User")
            // Every existing User gets a new list holding both seeded methods, cash first and card
            // second.
            user!!.addRealmListField("paymentMethods", paymentMethodSchema)
                    .transform { obj -> obj.setList("paymentMethods", RealmList(cashPaymentMethod, cardPaymentMethod)) }

            // Create Transaction paymentMethod field and set paymentMethod according to old creditCard field
            val transaction = schema.get("Transaction")
            // Each existing Transaction maps its boolean creditCard field to a seeded method: true
            // picks the card object, false picks the cash object. The creditCard field itself is
            // kept in the schema.
            transaction!!.addRealmObjectField("paymentMethod", paymentMethodSchema)
                    .transform { obj -> obj["paymentMethod"] = if (obj.getBoolean("creditCard")) cardPaymentMethod else cashPaymentMethod }
        }
    }
}
