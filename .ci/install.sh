#!/bin/sh
# Installs the native tools the Maven build calls: Debian's aapt (v1), the
# framework-res.apk (API 29) it compiles against, unzip (to open AARs) and gcc
# (for the native stand-in in stubs/native).
set -e
if command -v aapt >/dev/null 2>&1 && command -v unzip >/dev/null 2>&1 &&
   command -v gcc >/dev/null 2>&1 && [ -f /usr/share/android-framework-res/framework-res.apk ]; then
  exit 0
fi
SUDO=""; [ "$(id -u)" -eq 0 ] || SUDO="sudo"
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -q
$SUDO apt-get install -y -q --no-install-recommends aapt android-framework-res unzip gcc libc6-dev
