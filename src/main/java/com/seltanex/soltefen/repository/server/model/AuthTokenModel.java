/*
 * Carries a single authentication token string in its auth_token field.
 */
package com.seltanex.soltefen.repository.server.model;

public class AuthTokenModel {
    public String auth_token;
}
