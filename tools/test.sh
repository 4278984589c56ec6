#!/usr/bin/env bash
# Builds the project and runs its tests (extra arguments go to Maven, e.g. -Dtest=GameExample).
# Installs Debian's aapt, android-framework-res and unzip first where they are missing.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null \
    || [[ ! -f /usr/share/android-framework-res/framework-res.apk ]]; then
  apt-get update
  apt-get install -y aapt android-framework-res unzip
fi
mvn -B test "$@"
