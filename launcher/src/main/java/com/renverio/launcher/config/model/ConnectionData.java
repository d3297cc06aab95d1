package com.renverio.launcher.config.model;

import com.renverio.launcher.helpers.HMACHelper;

import lombok.Data;

/**
 * This class represents connection configuration data.
 * It handles encryption of sensitive HMAC data.
 */
@Data
public class ConnectionData {
    
    /** Human-readable description of the connection */
    private String description;
    
    /** Path to the server */
    private String serverPath;
    
    /** Authentication token for the server */
    private String token;
    
    /** Returns the HMAC key, decrypted if it is stored encrypted */
    public String getHmac() {
        // Null and empty values are returned unchanged, without checking whether they are
        // encrypted.
        if (hmac == null || hmac.isEmpty()) {
            return hmac;
        }
        
        // If it's already encrypted, decrypt it
        if (HMACHelper.isEncrypted(hmac)) {
            try {
                // Callers always receive the plaintext key when decryption succeeds, even though
                // the field holds the encrypted form.
                return HMACHelper.decrypt(hmac);
            } catch (Exception e) {
                // If decryption fails, return the original value
                System.err.println("Failed to decrypt HMAC: " + e.getMessage());
                // On failure the stored string is returned as is, so the caller cannot tell it
                // apart from a decrypted key.
                return hmac;
            }
        }
        
        // Otherwise return as is
        return hmac;
    }
    
    /** HMAC key, stored encrypted when encryption succeeds */
    private String hmac;
    
    /**
     * Constructs a new ConnectionData instance with the specified parameters.
     * Will automatically encrypt the HMAC value if it's not already encrypted.
     */
    public ConnectionData(String description, String serverPath, String token, String hmac) {
        this.description = description;
        this.serverPath = serverPath;
        this.token = token;
        
        // Set HMAC with possible encryption
        setHmac(hmac);
    }
    
    /**
     * Override setter for HMAC to handle encryption
     */
    public void setHmac(String hmac) {
        if (hmac == null || hmac.isEmpty()) {
            this.hmac = hmac;
            return;
        }
        
        // If not already encrypted, encrypt it
        if (!HMACHelper.isEncrypted(hmac)) {
            try {
                this.hmac = HMACHelper.encrypt(hmac);
            } catch (Exception e) {
                System.err.println("Failed to encrypt HMAC: " + e.getMessage());
                // If encryption fails, the plaintext is stored.
                this.hmac = hmac;
            }
        } else {
            this.hmac = hmac;
        }
    }
}
