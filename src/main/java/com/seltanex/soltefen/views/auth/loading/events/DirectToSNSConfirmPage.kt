/*
 * Empty class in the events package that carries no data.
 */
package com.seltanex.soltefen.views.auth.loading.events

class DirectToSNSConfirmPage {

}
