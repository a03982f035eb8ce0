/*
 * Stand-in for the afinal library's AjaxCallBack, which no package registry serves.
 * IBizInterface.upload/uploadRing name it in their signatures, and nothing calls them (ApiUrl has
 * no upload address), so the type has no members.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
}
