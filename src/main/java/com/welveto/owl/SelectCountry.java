/*
 * Country picker that uses LibSelectCountryActivity unchanged; Main returns it from
 * getSelectCountryClass.
 */
package com.welveto.owl;

import com.welveto.activity.LibSelectCountryActivity;

public class SelectCountry extends LibSelectCountryActivity {
}
