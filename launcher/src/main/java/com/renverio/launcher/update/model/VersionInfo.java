package com.renverio.launcher.update.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A version as dot-separated numbers, for example "1.2.0".
 */
@Getter
@AllArgsConstructor
public class VersionInfo {

    private String versionString;
}
