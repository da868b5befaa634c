#!/usr/bin/env bash
# bash app.sh test   builds the app and runs its tests under Robolectric
# bash app.sh start  starts the app (its launcher screen) under Robolectric, saves
#                    target/start.png and prints the texts on that screen
# Installs Debian's aapt and android-framework-res when they are missing.
set -euo pipefail
cd "$(dirname "$0")"
if ! command -v aapt > /dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res > /dev/null
fi
case "${1:-test}" in
  test) mvn -B -ntp test ;;
  start) mvn -B -q -Dstyle.color=never test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtestOutputToFile=false 2>&1 \
           | sed -n '/^Started /,$p' | grep -v '^\[' ;;
  *) echo "usage: bash app.sh test|start" >&2; exit 2 ;;
esac
